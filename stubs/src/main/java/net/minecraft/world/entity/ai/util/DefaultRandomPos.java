package net.minecraft.world.entity.ai.util;

// Stand-in for Minecraft 1.21.1's DefaultRandomPos (host program): a spot straight away from the given point.

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {

	public static Vec3 getPosAway(PathfinderMob mob, int radius, int vertical, Vec3 away) {
		Vec3 d = mob.position().subtract(away);
		if (d.horizontalDistanceSqr() < 1e-6) d = new Vec3(mob.getRandom().nextDouble() - 0.5, 0, mob.getRandom().nextDouble() - 0.5);
		return mob.position().add(new Vec3(d.x, 0, d.z).normalize().scale(radius));
	}
}
