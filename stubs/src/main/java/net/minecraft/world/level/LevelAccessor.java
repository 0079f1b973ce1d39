package net.minecraft.world.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.LevelAccessor (host program): what block events hand out.
public interface LevelAccessor {
	boolean isClientSide();
}
