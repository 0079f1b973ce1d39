package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.BufferBuilder (renderer): counts the vertices it is given.
public class BufferBuilder implements VertexConsumer {
	public int vertices;

	public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
	public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
	public VertexConsumer setUv(float u, float v) { return this; }
	public VertexConsumer setLight(int light) { return this; }
}
