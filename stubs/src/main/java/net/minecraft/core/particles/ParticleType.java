package net.minecraft.core.particles;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleType (host program): a particle kind; vanilla kinds carry no codec here.

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ParticleType<T extends ParticleOptions> {
	private final boolean overrideLimiter;

	protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

	public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return null; }
}
