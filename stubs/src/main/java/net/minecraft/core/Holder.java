package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.Holder (host program): a reference to a (registered) value.
public interface Holder<T> {
	T value();

	default boolean is(ResourceLocation id) { return false; }
	default boolean is(ResourceKey<T> key) { return is(key.location()); }
	default boolean is(TagKey<T> tag) {
		Registry<T> r = BuiltInRegistries.byKey(tag.registry());
		ResourceLocation id = r == null ? null : r.getKey(value());
		return id != null && tag.contains(id);
	}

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
		@Override public boolean is(ResourceLocation id) { return key.location().equals(id); }
		@Override public boolean is(TagKey<T> tag) { return tag.contains(key.location()); }
		@Override public boolean equals(Object o) { return o instanceof Holder<?> h && h.value() == value; }
		@Override public int hashCode() { return System.identityHashCode(value); }
		@Override public String toString() { return "Reference{" + key.location() + "}"; }
	}
}
