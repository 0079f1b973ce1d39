package net.minecraft.core;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry (host program): id <-> value maps.

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

	/**
	 * Registering an id a second time replaces the earlier value here; the game's registries
	 * reject a duplicate id and are frozen after loading, which this class never is.
	 */
	public <V extends T> V register(ResourceLocation id, V value) {
		Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
		Holder.Reference<T> old = byId.put(id, ref);
		if (old != null) byValue.remove(old.value());
		byValue.put(value, ref);
		return value;
	}

	public T get(ResourceLocation id) { Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); }
	public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
	public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
	public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
	public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
	public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId.values()).stream(); }
	public Stream<T> stream() { return holders().map(Holder.Reference::value); }
	@Override public Iterator<T> iterator() { return stream().iterator(); }
	@Override public String toString() { return "Registry[" + key.location() + "]"; }
}
