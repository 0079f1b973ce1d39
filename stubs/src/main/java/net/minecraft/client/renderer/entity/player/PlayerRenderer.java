package net.minecraft.client.renderer.entity.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.player.PlayerRenderer: the player model and its layers.

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	/**
	 * Adds no render layers, unlike the game's player renderer, which adds armour, held-item and
	 * other layers.
	 */
	public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) { super(context, new PlayerModel<>(slim), 0.5f); }

	public ResourceLocation getTextureLocation(AbstractClientPlayer p) { return p.getSkin().texture(); }
}
