package net.neoforged.neoforge.event.entity;

// Stand-in for NeoForge 21.1's EntityMountEvent: an entity gets on or off another; cancellable.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityMountEvent extends Event implements ICancellableEvent {
	private final Entity mounting, mounted;
	private final boolean isMounting;

	/**
	 * The level is ignored, so there is no getLevel as NeoForge has.
	 */
	public EntityMountEvent(Entity mounting, Entity mounted, Level level, boolean isMounting) {
		this.mounting = mounting;
		this.mounted = mounted;
		this.isMounting = isMounting;
	}

	public Entity getEntityMounting() { return mounting; }
	public Entity getEntityBeingMounted() { return mounted; }
	public boolean isMounting() { return isMounting; }
}
