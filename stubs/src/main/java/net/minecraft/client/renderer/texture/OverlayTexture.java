package net.minecraft.client.renderer.texture;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.OverlayTexture: the packed "no overlay" value.
public class OverlayTexture {
	public static final int NO_OVERLAY = 10 << 16;
}
