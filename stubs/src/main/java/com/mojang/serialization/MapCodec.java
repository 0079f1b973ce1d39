package com.mojang.serialization;

// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec (a library of Minecraft 1.21.1, the host program):
// reads a value from the named fields of a map and writes it back into them.

import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
	public abstract A decode(Map<String, Object> fields);

	public abstract void encode(A value, Map<String, Object> fields);

	public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			public B decode(Map<String, Object> fields) { return to.apply(self.decode(fields)); }

			public void encode(B value, Map<String, Object> fields) { self.encode(from.apply(value), fields); }
		};
	}
}
