package net.minecraft.network.codec;

// Stand-in for Minecraft 1.21.1's StreamCodec: encodes a value into a buffer and decodes it back.

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
	V decode(B buf);

	void encode(B buf, V value);

	static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new StreamCodec<>() {
			public V decode(B buf) { return decoder.apply(buf); }

			public void encode(B buf, V value) { encoder.accept(buf, value); }
		};
	}
}
