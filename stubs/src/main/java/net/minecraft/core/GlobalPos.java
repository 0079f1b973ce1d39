package net.minecraft.core;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.GlobalPos (host program): a dimension and a block position.

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
	public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) { return new GlobalPos(dimension, pos); }
}
