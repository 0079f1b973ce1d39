package net.minecraft.world.entity.ai.control;

// Stand-in for Minecraft 1.21.1's LookControl (host program): turns the mob to face at once.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
	private final Mob mob;

	public LookControl(Mob mob) { this.mob = mob; }

	/**
	 * Faces the target at once, ignoring maxYaw and maxPitch.
	 */
	public void setLookAt(Entity e, float maxYaw, float maxPitch) {
		double dx = e.getX() - mob.getX(), dy = e.getEyeY() - mob.getEyeY(), dz = e.getZ() - mob.getZ();
		mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
		mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
		mob.yHeadRot = mob.getYRot();
	}
}
