package net.neoforged.neoforge.registries;

// Stand-in for NeoForge 21.1's DeferredHolder: an id in a registry, bound at registration (or looked up there).

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
	private final ResourceKey<? extends Registry<R>> registryKey;
	private final ResourceLocation id;
	private R value;

	protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
		this.registryKey = registryKey;
		this.id = id;
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
		return new DeferredHolder<>(registryKey, id);
	}

	public ResourceLocation getId() { return id; }

	@Override
	public R value() {
		R v = lookup();
		if (v == null) throw new NullPointerException("Trying to access unbound value: " + id);
		return v;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T get() { return (T) value(); }

	void bind(R v) { value = v; }

	private R lookup() {
		Registry<R> r = value == null ? BuiltInRegistries.byKey(registryKey) : null;
		if (r != null) value = r.get(id);
		return value;
	}

	@Override
	public String toString() { return "DeferredHolder{" + id + "}"; }
}
