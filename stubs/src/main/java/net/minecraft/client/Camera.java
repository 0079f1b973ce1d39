package net.minecraft.client;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.Camera: keeps its position, rotation and the fluid it is in.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
	private Vec3 position = Vec3.ZERO;
	private final Quaternionf rotation = new Quaternionf();
	public FogType fluid = FogType.NONE;

	/**
	 * Sits at the eyes only, unlike Minecraft's setup, which interpolates by partial tick and
	 * pulls back in third person.
	 */
	public void setup(Entity e) {
		position = e.getEyePosition();
		rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(e.getYRot()), (float) -Math.toRadians(e.getXRot()), 0);
	}

	public Vec3 getPosition() { return position; }
	public Vector3f getLeftVector() { return rotation.transform(new Vector3f(1, 0, 0)); }
	public Vector3f getUpVector() { return rotation.transform(new Vector3f(0, 1, 0)); }
	public FogType getFluidInCamera() { return fluid; }
}
