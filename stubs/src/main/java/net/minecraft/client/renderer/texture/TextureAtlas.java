package net.minecraft.client.renderer.texture;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.TextureAtlas: the atlas locations.

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
	public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
	public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
}
