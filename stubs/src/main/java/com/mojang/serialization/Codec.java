package com.mojang.serialization;

// Stand-in for DataFixerUpper's com.mojang.serialization.Codec (a library of Minecraft 1.21.1, the host program):
// reads a value of its kind from a plain one; a field of that kind in a map, and two fields read together.

import com.mojang.datafixers.util.Pair;
import java.util.Map;

public interface Codec<A> {
	/**
	 * Bad input throws here; real codecs return an error result.
	 */
	Codec<Integer> INT = o -> ((Number) o).intValue();
	Codec<Float> FLOAT = o -> ((Number) o).floatValue();

	A read(Object value);

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>() {
			public A decode(Map<String, Object> fields) { return read(fields.get(name)); }

			public void encode(A value, Map<String, Object> fields) { fields.put(name, value); }
		};
	}

	static <F, S> MapCodec<Pair<F, S>> mapPair(MapCodec<F> first, MapCodec<S> second) {
		return new MapCodec<>() {
			public Pair<F, S> decode(Map<String, Object> fields) { return Pair.of(first.decode(fields), second.decode(fields)); }

			public void encode(Pair<F, S> value, Map<String, Object> fields) {
				first.encode(value.getFirst(), fields);
				second.encode(value.getSecond(), fields);
			}
		};
	}
}
