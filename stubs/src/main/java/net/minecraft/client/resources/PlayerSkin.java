package net.minecraft.client.resources;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.PlayerSkin: a skin texture and its arm model.

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only texture and model; the game's record also has cape and elytra textures.
 */
public record PlayerSkin(ResourceLocation texture, Model model) {
	public enum Model { SLIM, WIDE }
}
