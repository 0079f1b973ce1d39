package net.minecraft.client.renderer.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.EntityRenderer: shadow size; drawing does nothing.

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
	protected float shadowRadius;

	protected EntityRenderer(EntityRendererProvider.Context context) {}

	/**
	 * Draws nothing here; the game's may draw the name tag.
	 */
	public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {}
	public abstract ResourceLocation getTextureLocation(T entity);
}
