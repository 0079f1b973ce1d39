package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.VertexConsumer (renderer): vertex sink, draws nothing.

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);
	VertexConsumer setColor(int r, int g, int b, int a);
	VertexConsumer setUv(float u, float v);
	VertexConsumer setLight(int light);

	default VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
		Vector3f v = m.transformPosition(x, y, z, new Vector3f());
		return addVertex(v.x, v.y, v.z);
	}
	default VertexConsumer setColor(float r, float g, float b, float a) { return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }
	default VertexConsumer setColor(int argb) { return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }
}
