package com.mojang.blaze3d.pipeline;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.pipeline.RenderTarget (renderer): a frame buffer's size, draws nothing.
public class RenderTarget {
	public int width, height;

	public RenderTarget(int width, int height) { this.width = width; this.height = height; }

	public void bindWrite(boolean viewport) {}
}
