package com.mojang.blaze3d.platform;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.GlStateManager (renderer): blend factor names only.
public class GlStateManager {
	public enum SourceFactor { SRC_ALPHA }
	public enum DestFactor { ONE }
}
