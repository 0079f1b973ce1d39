package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's MobEffectEvent with its Applicable and Added events: plain data.

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
	private final MobEffectInstance instance;

	protected MobEffectEvent(LivingEntity e, MobEffectInstance instance) {
		super(e);
		this.instance = instance;
	}

	public MobEffectInstance getEffectInstance() { return instance; }

	public static class Applicable extends MobEffectEvent {
		public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }

		private Result result = Result.DEFAULT;

		public Applicable(LivingEntity e, MobEffectInstance instance) { super(e, instance); }

		public Result getResult() { return result; }
		public void setResult(Result r) { result = r; }
	}

	public static class Added extends MobEffectEvent {
		/**
		 * The old instance and source are dropped; NeoForge's Added returns them through
		 * getOldEffectInstance and getEffectSource.
		 */
		public Added(LivingEntity e, MobEffectInstance old, MobEffectInstance added, Entity source) { super(e, added); }
	}
}
