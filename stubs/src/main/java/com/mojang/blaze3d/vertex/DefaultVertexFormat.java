package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.DefaultVertexFormat (renderer): plain constants.
public class DefaultVertexFormat {
	public static final VertexFormat PARTICLE = new VertexFormat();
}
