package net.minecraft.world.level.material;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.FluidState (host program): a fluid and its amount.
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

public class FluidState {
	private final Fluid fluid;
	private final int amount;

	public FluidState(Fluid fluid, int amount) {
		this.fluid = fluid;
		this.amount = amount;
	}

	public boolean isEmpty() { return fluid == Fluids.EMPTY; }
	public boolean is(Fluid f) { return fluid == f; }
	public boolean is(TagKey<Fluid> tag) { ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid); return id != null && tag.contains(id); }
	public float getHeight(Level level, BlockPos pos) { return isEmpty() ? 0f : level.getFluidState(pos.above()).is(fluid) ? 1f : amount / 9f; }
}
