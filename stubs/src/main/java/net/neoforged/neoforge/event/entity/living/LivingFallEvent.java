package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingFallEvent: distance settable, cancellable.

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * The multiplier is fixed here, while NeoForge also lets listeners set it.
 */
public class LivingFallEvent extends LivingEvent implements ICancellableEvent {
	private float distance;
	private final float multiplier;

	public LivingFallEvent(LivingEntity e, float distance, float multiplier) {
		super(e);
		this.distance = distance;
		this.multiplier = multiplier;
	}

	public float getDistance() { return distance; }
	public void setDistance(float d) { distance = d; }
	public float getDamageMultiplier() { return multiplier; }
}
