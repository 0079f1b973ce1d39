package net.neoforged.neoforge.event.entity;

// Stand-in for NeoForge 21.1's ProjectileImpactEvent: a projectile is about to hit something; cancellable.

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ProjectileImpactEvent extends Event implements ICancellableEvent {
	private final Projectile projectile;
	private final HitResult hit;

	public ProjectileImpactEvent(Projectile projectile, HitResult hit) {
		this.projectile = projectile;
		this.hit = hit;
	}

	public Projectile getProjectile() { return projectile; }
	public HitResult getRayTraceResult() { return hit; }
}
