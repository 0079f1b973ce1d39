package net.minecraft.client.renderer.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.ItemRenderer: counts the items it was asked to draw.

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
	public int rendered;

	public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) { return new BakedModel() {}; }

	/**
	 * Draws nothing and only counts calls; getModel also gives a new empty model rather than the
	 * item's baked one.
	 */
	public void render(ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack pose, MultiBufferSource buffers, int light, int overlay, BakedModel model) {
		rendered++;
	}
}
