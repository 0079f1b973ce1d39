package net.neoforged.neoforge.event.entity;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent: an entity is removed from a level.
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class EntityLeaveLevelEvent extends Event {
	private final Entity entity;
	private final Level level;

	public EntityLeaveLevelEvent(Entity entity, Level level) {
		this.entity = entity;
		this.level = level;
	}

	public Entity getEntity() { return entity; }
	public Level getLevel() { return level; }
}
