package net.minecraft.world.entity.ai.navigation;

// Stand-in for Minecraft 1.21.1's PathNavigation (host program): no pathfinding; keeps the goal it was given.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
	private final Mob mob;
	private Vec3 goal;
	private double speed;

	public PathNavigation(Mob mob) { this.mob = mob; }

	public boolean moveTo(double x, double y, double z, double speed) { goal = new Vec3(x, y, z); this.speed = speed; return true; }
	public boolean moveTo(Entity e, double speed) { return moveTo(e.getX(), e.getY(), e.getZ(), speed); }
	public void stop() { goal = null; }
	public Vec3 getGoal() { return goal; }
}
