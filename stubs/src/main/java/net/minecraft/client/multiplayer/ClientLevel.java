package net.minecraft.client.multiplayer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel: the client's mirror level; particles and sounds go to the client.

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
	public ClientLevel() { this(Level.OVERWORLD); }

	@Override
	public List<AbstractClientPlayer> players() {
		List<AbstractClientPlayer> out = new ArrayList<>();
		for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
		return out;
	}

	@Override
	public void addParticle(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {
		Minecraft.getInstance().particleEngine.createParticle(o, x, y, z, dx, dy, dz);
	}

	@Override
	public void playLocalSound(double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch, boolean delayed) {
		// Position, volume, pitch and delay are dropped; Minecraft's plays the sound at that spot
		// with them.
		Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(s));
	}
}
