package net.minecraft.core.particles;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleType (host program): a particle kind, with the codecs of its options.

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public abstract class ParticleType<T extends ParticleOptions> {
	/**
	 * No getOverrideLimiter here, unlike the game.
	 */
	private final boolean overrideLimiter;

	protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

	public abstract MapCodec<T> codec();

	public abstract StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();
}
