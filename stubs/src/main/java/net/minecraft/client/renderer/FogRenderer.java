package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.FogRenderer: the fog modes.
public class FogRenderer {
	public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
