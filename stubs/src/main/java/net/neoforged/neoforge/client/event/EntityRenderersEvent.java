package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's EntityRenderersEvent: registering entity renderers and adding render layers.

import java.util.Set;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
	protected final EntityRenderDispatcher dispatcher;

	protected EntityRenderersEvent(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }

	public static class RegisterRenderers extends EntityRenderersEvent {
		public RegisterRenderers(EntityRenderDispatcher d) { super(d); }

		/**
		 * Builds the renderer at once from an empty context, unlike NeoForge, which stores the
		 * provider and creates renderers later when resources load.
		 */
		public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
			dispatcher.renderers.put(type, provider.create(new EntityRendererProvider.Context()));
		}
	}

	public static class AddLayers extends EntityRenderersEvent {
		public AddLayers(EntityRenderDispatcher d) { super(d); }

		public Set<PlayerSkin.Model> getSkins() { return dispatcher.playerRenderers.keySet(); }
		public EntityRenderer<? extends Player> getSkin(PlayerSkin.Model model) { return dispatcher.playerRenderers.get(model); }
	}
}
