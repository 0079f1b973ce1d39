package net.minecraft.client.sounds;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager: keeps what was played (no audio).

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
	public final List<SimpleSoundInstance> played = new ArrayList<>();

	public void play(SimpleSoundInstance sound) { played.add(sound); }
}
