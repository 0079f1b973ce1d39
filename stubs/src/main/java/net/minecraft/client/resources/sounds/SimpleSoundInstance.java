package net.minecraft.client.resources.sounds;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SimpleSoundInstance: a sound to play.

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound) {
	public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound); }
}
