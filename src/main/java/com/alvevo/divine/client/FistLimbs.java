/*
 * Renders both arms of a player model again, with each sleeve the player's skin settings show, on
 * top of the body while a fist animation is playing; it uses the parent model's parts as they are
 * posed for the current frame.
 */
package com.alvevo.divine.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.PlayerModelPart;

/** While a fist animation plays, draws the striking arms and their sleeves over the posed body. */
public final class FistLimbs extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public FistLimbs(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) { super(parent); }

	@Override
	public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
	                   float limbSwing, float limbSwingAmount, float partial, float age, float headYaw, float headPitch) {
		// Nothing is drawn for invisible players, when GripLayer.firstPersonSelf holds, or when no
		// fist animation plays.
		if (player.isInvisible() || GripLayer.firstPersonSelf(player) || !DivineAnimation.fists(player)) return;
		PlayerModel<AbstractClientPlayer> m = getParentModel();
		ResourceLocation skin = player.getSkin().texture();
		// The arms use a solid skin layer; the sleeves below use a translucent one, since the
		// skin's outer layer may have transparent pixels.
		for (ModelPart arm : new ModelPart[]{m.rightArm, m.leftArm})
			arm.render(pose, buffers.getBuffer(RenderType.entitySolid(skin)), light, OverlayTexture.NO_OVERLAY);
		if (player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE))
			m.rightSleeve.render(pose, buffers.getBuffer(RenderType.entityTranslucent(skin)), light, OverlayTexture.NO_OVERLAY);
		if (player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE))
			m.leftSleeve.render(pose, buffers.getBuffer(RenderType.entityTranslucent(skin)), light, OverlayTexture.NO_OVERLAY);
	}
}
