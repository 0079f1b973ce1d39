/*
 * Registers each sound under its lowercased field name, such as minecraft:anvil_place, unlike the
 * game's dotted ids like minecraft:block.anvil.place.
 */
package net.minecraft.sounds;

// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvents (host program): the vanilla sounds the mod names, registered as minecraft:<name>.

import java.util.Locale;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
	public static final SoundEvent AMETHYST_BLOCK_CHIME = reg("AMETHYST_BLOCK_CHIME"), AMETHYST_BLOCK_RESONATE = reg("AMETHYST_BLOCK_RESONATE"),
			ANVIL_PLACE = reg("ANVIL_PLACE"), ARMOR_EQUIP_GOLD = reg("ARMOR_EQUIP_GOLD"), BEACON_POWER_SELECT = reg("BEACON_POWER_SELECT"),
			BLAZE_SHOOT = reg("BLAZE_SHOOT"), ELYTRA_FLYING = reg("ELYTRA_FLYING"), EVOKER_CAST_SPELL = reg("EVOKER_CAST_SPELL"),
			GENERIC_EAT = reg("GENERIC_EAT"), GRAVEL_BREAK = reg("GRAVEL_BREAK"), PAINTING_PLACE = reg("PAINTING_PLACE"),
			PLAYER_ATTACK_CRIT = reg("PLAYER_ATTACK_CRIT"), PLAYER_ATTACK_KNOCKBACK = reg("PLAYER_ATTACK_KNOCKBACK"),
			PLAYER_ATTACK_STRONG = reg("PLAYER_ATTACK_STRONG"), PLAYER_ATTACK_SWEEP = reg("PLAYER_ATTACK_SWEEP"),
			PLAYER_ATTACK_WEAK = reg("PLAYER_ATTACK_WEAK"), ROOTED_DIRT_BREAK = reg("ROOTED_DIRT_BREAK"), SAND_PLACE = reg("SAND_PLACE"),
			SHEEP_SHEAR = reg("SHEEP_SHEAR"), TOTEM_USE = reg("TOTEM_USE");
	public static final Holder<SoundEvent> GENERIC_EXPLODE = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(reg("GENERIC_EXPLODE"));

	private static SoundEvent reg(String name) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name.toLowerCase(Locale.ROOT));
		return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
	}
}
