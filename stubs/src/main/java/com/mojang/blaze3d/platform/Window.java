package com.mojang.blaze3d.platform;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.Window (window): its handle and GUI-scaled size.
public class Window {
	public int guiScaledWidth = 427, guiScaledHeight = 240;

	public long getWindow() { return 1L; }
	public int getGuiScaledWidth() { return guiScaledWidth; }
	public int getGuiScaledHeight() { return guiScaledHeight; }
}
