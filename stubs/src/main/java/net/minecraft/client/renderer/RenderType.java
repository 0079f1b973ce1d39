package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.RenderType: a named render type and its texture.

import net.minecraft.resources.ResourceLocation;

/**
 * Only a name and texture; no render state, unlike the game.
 */
public record RenderType(String name, ResourceLocation texture) {
	public static RenderType entitySolid(ResourceLocation tex) { return new RenderType("entity_solid", tex); }
	public static RenderType entityTranslucent(ResourceLocation tex) { return new RenderType("entity_translucent", tex); }
	public static RenderType entityCutoutNoCull(ResourceLocation tex) { return new RenderType("entity_cutout_no_cull", tex); }
	public static RenderType gui() { return new RenderType("gui", null); }
}
