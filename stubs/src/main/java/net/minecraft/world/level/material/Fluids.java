package net.minecraft.world.level.material;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluids (host program): registered in BuiltInRegistries.FLUID.
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
	public static final Fluid EMPTY = reg("empty"), WATER = reg("water");

	private static Fluid reg(String id) { return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), new Fluid()); }
}
