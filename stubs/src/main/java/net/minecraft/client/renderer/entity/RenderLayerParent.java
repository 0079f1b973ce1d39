package net.minecraft.client.renderer.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.RenderLayerParent: a renderer that owns a model.

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
	/**
	 * Has no getTextureLocation, which the game's interface also declares.
	 */
	M getModel();
}
