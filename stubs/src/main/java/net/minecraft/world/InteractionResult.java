package net.minecraft.world;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.InteractionResult (host program).
public enum InteractionResult {
	SUCCESS, CONSUME, PASS
}
