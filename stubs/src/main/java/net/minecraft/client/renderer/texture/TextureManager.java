package net.minecraft.client.renderer.texture;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.TextureManager: a handle, loads nothing.
public class TextureManager {
}
