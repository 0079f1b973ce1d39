package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's AbstractHurtingProjectile (host program): keeps its acceleration.

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractHurtingProjectile extends Projectile {
	public double accelerationPower = 0.1;

	public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }
}
