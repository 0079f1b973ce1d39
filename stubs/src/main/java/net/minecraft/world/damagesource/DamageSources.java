package net.minecraft.world.damagesource;

// Stand-in for Minecraft 1.21.1's DamageSources (host program): makes damage sources of the vanilla types.

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
	/**
	 * Keeps the key itself with no registry lookup; the game resolves it to a holder through
	 * registry access.
	 */
	public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(key, direct, causing); }
	public DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }
	public DamageSource generic() { return source(DamageTypes.GENERIC); }
	public DamageSource fall() { return source(DamageTypes.FALL); }
	public DamageSource magic() { return source(DamageTypes.MAGIC); }
	public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
	public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }
	public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
}
