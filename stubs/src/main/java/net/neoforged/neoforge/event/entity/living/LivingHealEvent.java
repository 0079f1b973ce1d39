package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingHealEvent: amount settable, cancellable.

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingHealEvent extends LivingEvent implements ICancellableEvent {
	private float amount;

	public LivingHealEvent(LivingEntity e, float amount) {
		super(e);
		this.amount = amount;
	}

	public float getAmount() { return amount; }
	public void setAmount(float a) { amount = a; }
}
