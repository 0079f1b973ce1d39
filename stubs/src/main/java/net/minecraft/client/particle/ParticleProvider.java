package net.minecraft.client.particle;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.particle.ParticleProvider: makes a particle for its options.

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
	Particle createParticle(T options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz);
}
