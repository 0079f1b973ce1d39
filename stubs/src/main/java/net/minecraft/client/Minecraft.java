package net.minecraft.client;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft (the client): plain state the launcher fills, and its tick.

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	public HitResult hitResult;
	public final Options options = new Options();
	public final Font font = new Font();
	public final ParticleEngine particleEngine = new ParticleEngine();
	private final Window window = new Window();
	private final RenderTarget mainTarget = new RenderTarget(854, 480);
	private final TextureManager textures = new TextureManager();
	private final ResourceManager resources = new ResourceManager() {};
	private final SoundManager sounds = new SoundManager();
	private final ModelManager models = new ModelManager(resources);
	private final ItemRenderer items = new ItemRenderer();
	private final BlockRenderDispatcher blocks = new BlockRenderDispatcher();
	private final EntityRenderDispatcher entityRenderers = new EntityRenderDispatcher();
	private Entity cameraEntity;

	public static Minecraft getInstance() { return INSTANCE; }

	/**
	 * Null stays null; Minecraft's setScreen opens the title screen when no level is loaded and
	 * the death screen when the player is dead.
	 */
	public void setScreen(Screen next) {
		if (screen != null) screen.removed();
		screen = next;
		if (next != null) {
			KeyMapping.releaseAll();
			next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
		}
	}

	/**
	 * Any pause screen pauses; Minecraft pauses only in singleplayer while the game is not open to
	 * LAN.
	 */
	public boolean isPaused() { return screen != null && screen.isPauseScreen(); }
	public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }
	public void setCameraEntity(Entity e) { cameraEntity = e; }
	public Window getWindow() { return window; }
	public RenderTarget getMainRenderTarget() { return mainTarget; }
	public TextureManager getTextureManager() { return textures; }
	public ResourceManager getResourceManager() { return resources; }
	public SoundManager getSoundManager() { return sounds; }
	public ModelManager getModelManager() { return models; }
	public ItemRenderer getItemRenderer() { return items; }
	public BlockRenderDispatcher getBlockRenderer() { return blocks; }
	public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderers; }

	public void tick() {
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
		if (screen != null) screen.tick();
		else if (player != null) {
			while (options.keyAttack.consumeClick()) click(options.keyAttack);
			while (options.keyUse.consumeClick()) click(options.keyUse);
		}
		if (level != null && !isPaused()) level.tick();
		particleEngine.tick();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	private void click(KeyMapping key) {
		// Only the event is posted; Minecraft's startAttack and startUseItem then act unless it is
		// cancelled.
		NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(key));
	}
}
