package net.minecraft.world.phys;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.EntityHitResult (host program): a ray hit on an entity.

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
	private final Entity entity;

	public EntityHitResult(Entity entity, Vec3 location) {
		super(location);
		this.entity = entity;
	}

	public EntityHitResult(Entity entity) { this(entity, entity.position()); }

	public Entity getEntity() { return entity; }
	@Override public Type getType() { return Type.ENTITY; }
}
