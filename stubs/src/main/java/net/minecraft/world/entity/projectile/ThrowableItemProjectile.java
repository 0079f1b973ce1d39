package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's ThrowableItemProjectile (host program).

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrowableItemProjectile extends Projectile {
	/**
	 * Zero damage for every thrown item here; the game's snowballs still hurt blazes.
	 */
	public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); damage = 0f; }

	@Override protected ResourceKey<DamageType> damageType() { return DamageTypes.THROWN; }
}
