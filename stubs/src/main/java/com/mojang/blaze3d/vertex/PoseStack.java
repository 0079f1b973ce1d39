package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.PoseStack (renderer): a real stack of joml matrices.

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	private final Deque<Pose> stack = new ArrayDeque<>();

	public PoseStack() { stack.add(new Pose(new Matrix4f())); }

	public void pushPose() { stack.addLast(new Pose(new Matrix4f(last().pose))); }
	public void popPose() { stack.removeLast(); }
	public Pose last() { return stack.getLast(); }
	public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
	public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
	public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
	public void mulPose(Quaternionf q) { last().pose.rotate(q); }

	public static final class Pose {
		/**
		 * Only the position matrix is kept; the game's Pose also carries a normal matrix that
		 * scale and mulPose update.
		 */
		final Matrix4f pose;

		Pose(Matrix4f pose) { this.pose = pose; }

		public Matrix4f pose() { return pose; }
	}
}
