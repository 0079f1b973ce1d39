/*
 * Carries a particle's tint as a packed 0xRRGGBB int plus a size, and unpacks the tint into float
 * channels from 0 to 1 once, when the options are built. The nested Type serializes these options
 * both over the network and as named map fields. Each decoder builds the options against the Type
 * instance that decoded them.
 */
package com.alvevo.divine;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** The options of every divine particle: its tint and size. */
public class DivineOptions implements ParticleOptions {
	private final ParticleType<?> type;
	private final int rgb;
	public final float r;
	public final float g;
	public final float b;
	public final float scale;

	public DivineOptions(ParticleType<?> type, int rgb, float scale) {
		this.type = type;
		this.rgb = rgb;
		// Each channel is one byte shifted down and divided by 255. For 0xFF8000 this gives r 1.0,
		// g 128/255 ≈ 0.502 and b 0.0; bits above the low 24 are ignored.
		this.r = (rgb >> 16 & 0xFF) / 255f;
		this.g = (rgb >> 8 & 0xFF) / 255f;
		this.b = (rgb & 0xFF) / 255f;
		this.scale = scale;
	}

	@Override
	public ParticleType<?> getType() {
		return type;
	}

	/** A divine particle type; its options travel as the tint and the size. */
	public static class Type extends ParticleType<DivineOptions> {
		/**
		 * On the network the int tint is written first and then the float scale, so the reader
		 * must take them in that same order.
		 */
		private final StreamCodec<RegistryFriendlyByteBuf, DivineOptions> codec = StreamCodec.of(
				(buf, o) -> {
					buf.writeInt(o.rgb);
					buf.writeFloat(o.scale);
				},
				buf -> new DivineOptions(this, buf.readInt(), buf.readFloat()));
		private final MapCodec<DivineOptions> mapCodec = Codec.mapPair(Codec.INT.fieldOf("rgb"), Codec.FLOAT.fieldOf("scale"))
				.xmap(p -> new DivineOptions(this, p.getFirst(), p.getSecond()), o -> Pair.of(o.rgb, o.scale));

		protected Type() {
			// The false flag means particles of this type do not bypass the client's particle
			// limit.
			super(false);
		}

		public static Type create() {
			return new Type();
		}

		@Override
		public MapCodec<DivineOptions> codec() {
			return mapCodec;
		}

		@Override
		public StreamCodec<? super RegistryFriendlyByteBuf, DivineOptions> streamCodec() {
			return codec;
		}
	}
}
