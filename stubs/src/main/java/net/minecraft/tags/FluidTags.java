package net.minecraft.tags;

// Stand-in for Minecraft 1.21.1's net.minecraft.tags.FluidTags (host program): the fluid tags the mod names.

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
	public static final TagKey<Fluid> WATER = TagKey.builtin(Registries.FLUID, "water", "water", "flowing_water");
	public static final TagKey<Fluid> LAVA = TagKey.builtin(Registries.FLUID, "lava", "lava", "flowing_lava");
}
