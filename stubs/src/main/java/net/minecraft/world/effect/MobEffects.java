/*
 * Each effect here is a bare MobEffect with no attribute modifiers or tick work, so slowness,
 * weakness, poison and wither change nothing, unlike the game's.
 */
package net.minecraft.world.effect;

// Stand-in for Minecraft 1.21.1's MobEffects (host program): the vanilla effects the mod names, registered as minecraft:<name>.

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
	public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = reg("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
	public static final Holder<MobEffect> CONFUSION = reg("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
	public static final Holder<MobEffect> BLINDNESS = reg("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
	public static final Holder<MobEffect> HUNGER = reg("hunger", MobEffectCategory.HARMFUL, 0x587653);
	public static final Holder<MobEffect> WEAKNESS = reg("weakness", MobEffectCategory.HARMFUL, 0x484D48);
	public static final Holder<MobEffect> POISON = reg("poison", MobEffectCategory.HARMFUL, 0x87A363);
	public static final Holder<MobEffect> WITHER = reg("wither", MobEffectCategory.HARMFUL, 0x736156);
	public static final Holder<MobEffect> DARKNESS = reg("darkness", MobEffectCategory.HARMFUL, 0x292721);
	public static final Holder<MobEffect> INVISIBILITY = reg("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
	public static final Holder<MobEffect> BAD_OMEN = reg("bad_omen", MobEffectCategory.NEUTRAL, 0x0B6138);

	private static Holder<MobEffect> reg(String name, MobEffectCategory cat, int color) {
		MobEffect fx = BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.withDefaultNamespace(name), new MobEffect(cat, color));
		return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(fx);
	}
}
