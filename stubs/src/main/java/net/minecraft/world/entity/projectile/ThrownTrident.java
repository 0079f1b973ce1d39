package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's ThrownTrident (host program).

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
	/**
	 * Always a flat 8 here; the game adds enchantment bonuses such as Impaling.
	 */
	public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); damage = 8f; }

	@Override protected ResourceKey<DamageType> damageType() { return DamageTypes.TRIDENT; }
}
