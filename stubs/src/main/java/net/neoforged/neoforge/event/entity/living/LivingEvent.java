package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingEvent and its nested jump and visibility events: plain data.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class LivingEvent extends Event {
	private final LivingEntity entity;

	public LivingEvent(LivingEntity entity) { this.entity = entity; }

	public LivingEntity getEntity() { return entity; }

	public static class LivingJumpEvent extends LivingEvent {
		public LivingJumpEvent(LivingEntity e) { super(e); }
	}

	public static class LivingVisibilityEvent extends LivingEvent {
		private final Entity looking;
		private double visibility;

		public LivingVisibilityEvent(LivingEntity e, Entity looking, double visibility) {
			super(e);
			this.looking = looking;
			this.visibility = visibility;
		}

		public void modifyVisibility(double mod) { visibility *= mod; }
		public double getVisibilityModifier() { return visibility; }
		public Entity getLookingEntity() { return looking; }
	}
}
