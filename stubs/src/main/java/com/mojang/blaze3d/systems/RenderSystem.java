package com.mojang.blaze3d.systems;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.systems.RenderSystem (renderer): render state calls that draw nothing.

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
	/**
	 * Every method here is empty, unlike the game's, which changes render state.
	 */
	public static void depthMask(boolean on) {}
	public static void enableBlend() {}
	public static void setShader(Supplier<ShaderInstance> shader) {}
	public static void setShaderTexture(int unit, ResourceLocation texture) {}
	public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
}
