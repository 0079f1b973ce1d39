package net.minecraft.core.particles;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.SimpleParticleType (host program): a particle kind that is its own options.

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
	protected SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }

	@Override public SimpleParticleType getType() { return this; }
	@Override public MapCodec<SimpleParticleType> codec() { return null; } // vanilla kinds carry no map codec here
	@Override public StreamCodec<? super RegistryFriendlyByteBuf, SimpleParticleType> streamCodec() { return StreamCodec.of((b, o) -> {}, b -> this); }
}
