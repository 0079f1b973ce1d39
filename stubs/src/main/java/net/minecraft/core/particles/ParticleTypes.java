package net.minecraft.core.particles;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleTypes (host program): the vanilla particle kinds the mod names, registered as minecraft:<name>.

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
	public static final SimpleParticleType BUBBLE = reg("bubble", new SimpleParticleType(false)),
			SPLASH = reg("splash", new SimpleParticleType(false)), FALLING_WATER = reg("falling_water", new SimpleParticleType(false));
	public static final ParticleType<BlockParticleOption> BLOCK = reg("block", new ParticleType<>(false) {
		// vanilla kinds carry no codec here
		@Override public MapCodec<BlockParticleOption> codec() { return null; }
		@Override public StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec() { return null; }
	});

	private static <T extends ParticleType<?>> T reg(String name, T type) { return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), type); }
}
