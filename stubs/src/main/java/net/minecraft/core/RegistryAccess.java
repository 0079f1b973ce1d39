package net.minecraft.core;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.RegistryAccess (host program): looks registries up by key.

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
	RegistryAccess BUILTIN = new RegistryAccess() {};

	/**
	 * Every instance answers from the built-in registries alone, including BUILTIN; a game level's
	 * registry access also holds the data-pack registries.
	 */
	default <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) { return Optional.ofNullable(BuiltInRegistries.byKey(key)); }

	default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
		return this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}
}
