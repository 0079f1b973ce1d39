package net.minecraft.client.renderer.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.LivingEntityRenderer: its model and the layers added to it.

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * No render override here, so drawing never poses the model or runs layers, unlike the game.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
	protected M model;
	public final List<RenderLayer<T, M>> layers = new ArrayList<>();

	protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadow) {
		super(context);
		this.model = model;
		this.shadowRadius = shadow;
	}

	public M getModel() { return model; }
	public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }
}
