package net.minecraft.client.renderer.entity.layers;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.layers.RenderLayer: a layer drawn over its parent's model.

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

/**
 * Lacks the game's helpers such as renderColoredCutoutModel and getTextureLocation.
 */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
	private final RenderLayerParent<T, M> parent;

	public RenderLayer(RenderLayerParent<T, M> parent) { this.parent = parent; }

	public M getParentModel() { return parent.getModel(); }

	public abstract void render(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
			float partial, float age, float headYaw, float headPitch);
}
