package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's ProjectileUtil (host program): the nearest entity box a segment passes through.

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {

	public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSqr) {
		Entity best = null;
		Vec3 bestAt = null;
		double bestD = maxDistSqr;
		// Boxes grow by a fixed 0.3 rather than by each entity's pick radius, and the shooter is
		// skipped only if the filter rejects it, unlike the game.
		for (Entity e : shooter.level().entities) {
			AABB b = e.getBoundingBox().inflate(0.3);
			if (b.maxX < area.minX || b.minX > area.maxX || b.maxY < area.minY || b.minY > area.maxY || b.maxZ < area.minZ || b.minZ > area.maxZ || !filter.test(e)) continue;
			Vec3 at = enter(b, from, to);
			if (at == null) continue;
			double d = from.distanceToSqr(at);
			if (d < bestD) { best = e; bestAt = at; bestD = d; }
		}
		return best == null ? null : new EntityHitResult(best, bestAt);
	}

	private static Vec3 enter(AABB b, Vec3 from, Vec3 to) {
		double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
		double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
		double t0 = 0, t1 = 1;
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1e-9) { if (o[i] < lo[i] || o[i] > hi[i]) return null; continue; }
			double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i];
			t0 = Math.max(t0, Math.min(a, c));
			t1 = Math.min(t1, Math.max(a, c));
			if (t0 > t1) return null;
		}
		return from.add(d[0] * t0, d[1] * t0, d[2] * t0);
	}
}
