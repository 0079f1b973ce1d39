package net.neoforged.neoforge.event.tick;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.tick.EntityTickEvent: posted around each entity's tick.
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTickEvent extends Event {
	private final Entity entity;

	protected EntityTickEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }

	public static class Pre extends EntityTickEvent implements ICancellableEvent { public Pre(Entity e) { super(e); } }
	public static class Post extends EntityTickEvent { public Post(Entity e) { super(e); } }
}
