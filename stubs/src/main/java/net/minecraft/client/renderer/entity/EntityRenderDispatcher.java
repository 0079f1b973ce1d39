package net.minecraft.client.renderer.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.EntityRenderDispatcher: the renderers by entity type and player skin.

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
	public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
	public final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);
	private final Quaternionf orientation = new Quaternionf();

	public EntityRenderDispatcher() {
		for (PlayerSkin.Model m : PlayerSkin.Model.values()) playerRenderers.put(m, new PlayerRenderer(new EntityRendererProvider.Context(), m == PlayerSkin.Model.SLIM));
	}

	/**
	 * Always the identity rotation, since nothing here sets it; the game's dispatcher copies the
	 * camera's rotation into it each frame.
	 */
	public Quaternionf cameraOrientation() { return orientation; }
}
