package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry (host program): id <-> value maps.
public class Registry<T> implements Iterable<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

	public ResourceKey<? extends Registry<T>> key() { return key; }

	public <V extends T> V register(ResourceLocation id, V value) {
		Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
		Holder.Reference<T> old = byId.put(id, ref);
		if (old != null) byValue.remove(old.value());
		byValue.put(value, ref);
		return value;
	}

	public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) { return registry.register(id, value); }
	public T get(ResourceLocation id) { Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); }
	public T get(ResourceKey<T> k) { return get(k.location()); }
	public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
	public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
	public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
	public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
	public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
	public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
	public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
	public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId.values()).stream(); }
	public Stream<T> stream() { return holders().map(Holder.Reference::value); }
	public int size() { return byId.size(); }
	@Override public Iterator<T> iterator() { return stream().iterator(); }
	@Override public String toString() { return "Registry[" + key.location() + "]"; }
}
