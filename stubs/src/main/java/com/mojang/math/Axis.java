package com.mojang.math;

// Stand-in for Minecraft 1.21.1's com.mojang.math.Axis (renderer): rotations about the axes as real joml quaternions.

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
	Axis XP = r -> new Quaternionf().rotationX(r);
	Axis YP = r -> new Quaternionf().rotationY(r);
	Axis ZP = r -> new Quaternionf().rotationZ(r);

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
