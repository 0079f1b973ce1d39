package net.minecraft.client.model.geom;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.PartPose: a part's pivot and rotation.
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
	public static PartPose offset(float x, float y, float z) { return new PartPose(x, y, z, 0, 0, 0); }
}
