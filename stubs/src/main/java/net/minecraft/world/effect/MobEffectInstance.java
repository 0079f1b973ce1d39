package net.minecraft.world.effect;

// Stand-in for Minecraft 1.21.1's MobEffectInstance (host program): effect, duration (-1 = infinite), amplifier, flags.

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
	public static final int INFINITE_DURATION = -1;
	private final Holder<MobEffect> effect;
	private int duration, amplifier;
	private boolean ambient, visible, showIcon;

	public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }
	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
		this.showIcon = showIcon;
	}

	public Holder<MobEffect> getEffect() { return effect; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }
	public boolean isAmbient() { return ambient; }
	public boolean isVisible() { return visible; }
	public boolean showIcon() { return showIcon; }
	public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

	// Takes the stronger amplifier, or the longer duration at the same amplifier; true if anything changed.
	public boolean update(MobEffectInstance o) {
		boolean longer = !isInfiniteDuration() && (o.isInfiniteDuration() || o.duration > duration);
		if (o.amplifier < amplifier || o.amplifier == amplifier && !longer) return false;
		amplifier = o.amplifier;
		duration = o.duration;
		ambient = o.ambient;
		visible = o.visible;
		showIcon = o.showIcon;
		return true;
	}

	// One game tick on the entity: the effect's tick hook, then the countdown; false once it is over.
	public boolean tick(LivingEntity entity) {
		if (duration == 0) return false;
		if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) return false;
		if (!isInfiniteDuration()) duration--;
		return duration != 0;
	}
}
