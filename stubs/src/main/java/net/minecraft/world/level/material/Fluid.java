package net.minecraft.world.level.material;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluid (host program): a fluid kind.
public class Fluid {
	private final FluidState source;

	public Fluid() { source = new FluidState(this, 8); }

	public FluidState defaultFluidState() { return source; }
}
