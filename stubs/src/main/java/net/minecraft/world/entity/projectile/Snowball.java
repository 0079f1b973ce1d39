package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's Snowball (host program).

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Snowball extends ThrowableItemProjectile {
	public Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }
}
