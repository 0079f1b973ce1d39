package net.minecraft.tags;

// Stand-in for Minecraft 1.21.1's net.minecraft.tags.DamageTypeTags (host program): the damage-type tags the mod names.

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
	/**
	 * Members are fixed here; the game loads these tags from data, where packs can add members.
	 */
	public static final TagKey<DamageType> IS_FIRE = tag("is_fire", "in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball", "campfire");
	public static final TagKey<DamageType> IS_FREEZING = tag("is_freezing", "freeze");
	public static final TagKey<DamageType> IS_EXPLOSION = tag("is_explosion", "explosion", "player_explosion", "fireworks", "bad_respawn_point");
	public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = tag("bypasses_invulnerability", "out_of_world", "generic_kill");
	public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor", "on_fire", "in_wall", "cramming", "drown", "fly_into_wall",
			"generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world",
			"generic_kill", "sonic_boom", "outside_border");

	private static TagKey<DamageType> tag(String name, String... members) { return TagKey.builtin(Registries.DAMAGE_TYPE, name, members); }
}
