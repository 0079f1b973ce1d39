package net.minecraft.world.level.lighting;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.lighting.LevelLightEngine (host program): plain, no lighting.
public class LevelLightEngine {
}
