package net.minecraft.sounds;

// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvent (host program): a sound id; plays nothing.

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
	private final ResourceLocation location;

	protected SoundEvent(ResourceLocation location) { this.location = location; }

	public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }
	@Override public String toString() { return "SoundEvent[" + location + "]"; }
}
