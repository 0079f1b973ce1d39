package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.VertexFormat (renderer): plain marker.
public class VertexFormat {
	public enum Mode { QUADS }
}
