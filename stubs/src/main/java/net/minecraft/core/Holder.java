/*
 * Direct and Reference holders here count as equal whenever they hold the same value instance, so
 * a registered holder and a direct holder of one value match; the game's holders do not compare
 * this way.
 */
package net.minecraft.core;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.Holder (host program): a reference to a (registered) value.

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
	T value();

	static <T> Holder<T> direct(T value) { return new Direct<>(value); }

	record Direct<T>(T value) implements Holder<T> {
		@Override public boolean equals(Object o) { return o instanceof Holder<?> h && h.value() == value; }
		@Override public int hashCode() { return System.identityHashCode(value); }
	}

	final class Reference<T> implements Holder<T> {
		private final ResourceKey<T> key;
		private final T value;

		public Reference(ResourceKey<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public ResourceKey<T> key() { return key; }
		@Override public T value() { return value; }
		@Override public boolean equals(Object o) { return o instanceof Holder<?> h && h.value() == value; }
		@Override public int hashCode() { return System.identityHashCode(value); }
		@Override public String toString() { return "Reference{" + key.location() + "}"; }
	}
}
