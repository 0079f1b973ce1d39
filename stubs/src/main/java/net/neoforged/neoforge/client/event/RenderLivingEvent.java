package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's RenderLivingEvent: around a living entity's drawing.

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends Event {
	private final T entity;
	private final LivingEntityRenderer<T, M> renderer;
	private final float partial;
	private final PoseStack pose;
	private final MultiBufferSource buffers;

	protected RenderLivingEvent(T entity, LivingEntityRenderer<T, M> renderer, float partial, PoseStack pose, MultiBufferSource buffers) {
		this.entity = entity; this.renderer = renderer; this.partial = partial; this.pose = pose; this.buffers = buffers;
	}

	public T getEntity() { return entity; }
	public LivingEntityRenderer<T, M> getRenderer() { return renderer; }
	public float getPartialTick() { return partial; }
	public PoseStack getPoseStack() { return pose; }
	public MultiBufferSource getMultiBufferSource() { return buffers; }

	public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> implements ICancellableEvent {
		/**
		 * The light argument is dropped here, while NeoForge keeps it and returns it from
		 * getPackedLight.
		 */
		public Pre(T e, LivingEntityRenderer<T, M> r, float partial, PoseStack pose, MultiBufferSource buffers, int light) { super(e, r, partial, pose, buffers); }
	}

	public static class Post<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
		public Post(T e, LivingEntityRenderer<T, M> r, float partial, PoseStack pose, MultiBufferSource buffers, int light) { super(e, r, partial, pose, buffers); }
	}
}
