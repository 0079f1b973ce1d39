/*
 * Draws a sword model on the player's body, following the body part's transform. Nothing is drawn
 * while the sword is raised. If either hand holds a Reid marked as drawn, MODEL is used. Otherwise
 * MODEL_FULL is used, but only when the sword is worn at the hip.
 */
package com.alvevo.divine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.divine.Reid;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws the worn sword on the player's body, following the body part's transform.
 * Hidden while the sword is raised.
 */
public final class SheathLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	/** Shown while the sword is drawn in a hand. */
	public static final ModelResourceLocation MODEL =
		ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("reauthdivine", "item/dragon_sword_reid_worn"));
	/** Shown while the sword is worn at the hip and not drawn. */
	public static final ModelResourceLocation MODEL_FULL =
		ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("reauthdivine", "item/dragon_sword_reid_worn_full"));

	public SheathLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) { super(parent); }

	@Override
	public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
	                   float limbSwing, float limbSwingAmount, float partial, float age, float headYaw, float headPitch) {
		// This is checked first, so a raised sword hides the layer even when the hand or hip
		// checks below would pass.
		if (SaintSlashClient.raised(player)) return;
		// True when either hand holds a drawn Reid; this picks MODEL.
		boolean empty = drawnInHand(player.getMainHandItem()) || drawnInHand(player.getOffhandItem());
		// With no drawn sword in hand, the layer only shows when the sword is worn at the hip.
		if (!empty && !SaintSlashClient.wornAtHip(player)) return;
		BakedModel model = Minecraft.getInstance().getModelManager().getModel(empty ? MODEL : MODEL_FULL);
		if (model == Minecraft.getInstance().getModelManager().getMissingModel()) return; // model not loaded

		pose.pushPose();
		// Moves the pose into the body part's space, so the model moves with the torso as it turns
		// and bends.
		getParentModel().body.translateAndRotate(pose);
		// Uses the block atlas with a cutout type that has culling off, so both sides of the faces
		// render.
		RenderType type = RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS);
		// White tint (1, 1, 1) leaves the colours unchanged, and the entity's packed light is
		// used.
		Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
			pose.last(), buffers.getBuffer(type), null, model, 1f, 1f, 1f, light,
			OverlayTexture.NO_OVERLAY, ModelData.EMPTY, type);
		pose.popPose();
	}

	private static boolean drawnInHand(ItemStack stack) {
		// The type is checked first, so drawn is only asked of Reid stacks.
		return stack.getItem() instanceof Reid && Reid.drawn(stack);
	}
}
