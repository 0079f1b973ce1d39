package net.minecraft.client;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.DeltaTracker: the partial tick of a frame.
@FunctionalInterface
public interface DeltaTracker {
	float getGameTimeDeltaPartialTick(boolean runsNormally);

	static DeltaTracker of(float partial) { return r -> partial; }
}
