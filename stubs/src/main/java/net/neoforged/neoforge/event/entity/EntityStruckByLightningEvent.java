package net.neoforged.neoforge.event.entity;

// Stand-in for NeoForge 21.1's EntityStruckByLightningEvent: cancellable.

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Holds no lightning bolt, unlike NeoForge's getLightning.
 */
public class EntityStruckByLightningEvent extends Event implements ICancellableEvent {
	private final Entity entity;

	public EntityStruckByLightningEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }
}
