package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.Tesselator (renderer): hands out buffers, draws nothing.
public class Tesselator {
	public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) { return new BufferBuilder(); }
}
