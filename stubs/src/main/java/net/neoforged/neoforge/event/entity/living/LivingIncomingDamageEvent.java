package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingIncomingDamageEvent: damage about to be taken; amount settable, cancellable.

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * The amount is a plain field, while NeoForge routes it through a damage container.
 */
public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
	private final DamageSource source;
	private float amount;

	public LivingIncomingDamageEvent(LivingEntity e, DamageSource source, float amount) {
		super(e);
		this.source = source;
		this.amount = amount;
	}

	public DamageSource getSource() { return source; }
	public float getAmount() { return amount; }
	public void setAmount(float a) { amount = a; }
}
