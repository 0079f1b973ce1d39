package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingDeathEvent: an entity is about to die; cancelling keeps it alive.

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingDeathEvent extends LivingEvent implements ICancellableEvent {
	private final DamageSource source;

	public LivingDeathEvent(LivingEntity e, DamageSource source) {
		super(e);
		this.source = source;
	}

	public DamageSource getSource() { return source; }
}
