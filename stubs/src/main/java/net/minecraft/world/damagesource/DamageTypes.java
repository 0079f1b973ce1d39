/*
 * Registers each type with its message id in a built-in registry, where the game loads damage
 * types from data packs into a world registry.
 */
package net.minecraft.world.damagesource;

// Stand-in for Minecraft 1.21.1's DamageTypes (host program): damage type keys, registered as minecraft:<name>.

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
	public static final ResourceKey<DamageType> GENERIC = reg("generic", "generic");
	public static final ResourceKey<DamageType> FALL = reg("fall", "fall");
	public static final ResourceKey<DamageType> LIGHTNING_BOLT = reg("lightning_bolt", "lightningBolt");
	public static final ResourceKey<DamageType> MAGIC = reg("magic", "magic");
	public static final ResourceKey<DamageType> INDIRECT_MAGIC = reg("indirect_magic", "indirectMagic");
	public static final ResourceKey<DamageType> MOB_ATTACK = reg("mob_attack", "mob");
	public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = reg("mob_attack_no_aggro", "mob");
	public static final ResourceKey<DamageType> PLAYER_ATTACK = reg("player_attack", "player");
	public static final ResourceKey<DamageType> ARROW = reg("arrow", "arrow");
	public static final ResourceKey<DamageType> TRIDENT = reg("trident", "trident");
	public static final ResourceKey<DamageType> THROWN = reg("thrown", "thrown");

	private static ResourceKey<DamageType> reg(String name, String msgId) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(msgId));
		return ResourceKey.create(Registries.DAMAGE_TYPE, id);
	}
}
