package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingKnockBackEvent: strength and direction, cancellable.

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * These values are final here, while NeoForge lets listeners set the strength and ratios.
 */
public class LivingKnockBackEvent extends LivingEvent implements ICancellableEvent {
	private final float strength;
	private final double ratioX, ratioZ;

	public LivingKnockBackEvent(LivingEntity e, float strength, double ratioX, double ratioZ) {
		super(e);
		this.strength = strength;
		this.ratioX = ratioX;
		this.ratioZ = ratioZ;
	}

	public float getStrength() { return strength; }
	public double getRatioX() { return ratioX; }
	public double getRatioZ() { return ratioZ; }
}
