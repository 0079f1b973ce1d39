package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.RenderShape (host program).
public enum RenderShape { INVISIBLE, MODEL }
