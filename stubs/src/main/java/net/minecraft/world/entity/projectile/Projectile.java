package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.Projectile (host program): an owner, and a stand-in impact.

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public class Projectile extends Entity {
	private Entity owner;
	public float damage = 2f;

	public Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

	public Entity getOwner() { return owner; }
	public void setOwner(Entity e) { owner = e; }

	protected ResourceKey<DamageType> damageType() { return DamageTypes.ARROW; }

	// Stand-in: what the game's flight does when it hits something; posts ProjectileImpactEvent, true if the hit went through.
	public boolean impact(HitResult hit) {
		if (NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) return false;
		if (hit instanceof EntityHitResult e) e.getEntity().hurt(damageSources().source(damageType(), this, owner), damage);
		discard();
		return true;
	}
}
