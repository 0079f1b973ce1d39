package net.minecraft.client.particle;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.particle.SpriteSet: the sprites of a particle type (no textures here).
public interface SpriteSet {
}
