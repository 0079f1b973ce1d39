package net.minecraft.core.particles;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleOptions (host program).
public interface ParticleOptions {
	ParticleType<?> getType();
}
