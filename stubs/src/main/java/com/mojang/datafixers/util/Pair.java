package com.mojang.datafixers.util;

// Stand-in for DataFixerUpper's com.mojang.datafixers.util.Pair (a library of Minecraft 1.21.1, the host program): two values.
public record Pair<F, S>(F getFirst, S getSecond) {
	public static <F, S> Pair<F, S> of(F first, S second) { return new Pair<>(first, second); }
}
