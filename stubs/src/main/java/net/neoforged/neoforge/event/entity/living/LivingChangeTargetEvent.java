package net.neoforged.neoforge.event.entity.living;

// Stand-in for NeoForge 21.1's LivingChangeTargetEvent: a mob is about to take a new target (settable, cancellable).

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
	private LivingEntity target;

	public LivingChangeTargetEvent(LivingEntity e, LivingEntity target) {
		super(e);
		this.target = target;
	}

	public LivingEntity getNewAboutToBeSetTarget() { return target; }
	public void setNewAboutToBeSetTarget(LivingEntity t) { target = t; }
}
