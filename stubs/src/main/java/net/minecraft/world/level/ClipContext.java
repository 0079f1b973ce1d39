package net.minecraft.world.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ClipContext (host program): a ray's ends and what stops it.
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
	public enum Block { COLLIDER, OUTLINE, VISUAL }
	public enum Fluid { NONE, ANY }
	final Vec3 from, to;
	final Block block;
	final Fluid fluid;
	final Entity entity;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
		this.from = from;
		this.to = to;
		this.block = block;
		this.fluid = fluid;
		this.entity = entity;
	}
}
