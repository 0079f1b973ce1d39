package net.neoforged.neoforge.registries;

// Stand-in for NeoForge 21.1's DeferredRegister: keeps entries; registerAll() (called by the launcher) fills the registries.

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
	public static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();
	private final ResourceKey<? extends Registry<T>> registryKey;
	private final String namespace;
	private final Map<ResourceLocation, Entry<T>> entries = new LinkedHashMap<>();
	private boolean attached, filled;

	private record Entry<T>(DeferredHolder<T, ? extends T> holder, Supplier<? extends T> factory) {}

	protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
		this.registryKey = registryKey;
		this.namespace = namespace;
	}

	public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
		return new DeferredRegister<>(registryKey, namespace);
	}

	public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
		if (filled) throw new IllegalStateException("Cannot register new entries to DeferredRegister after registration has fired");
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
		DeferredHolder<T, I> holder = DeferredHolder.create(registryKey, id);
		if (entries.putIfAbsent(id, new Entry<>(holder, factory)) != null) throw new IllegalArgumentException("Duplicate registration " + name);
		return holder;
	}

	/**
	 * The bus is ignored; the register is only added to ATTACHED for registerAll.
	 */
	public void register(IEventBus bus) {
		if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
		attached = true;
		ATTACHED.add(this);
	}

	// Stand-in for the RegisterEvent round: fills each attached register once, blocks first, then items, then the rest.
	public static void registerAll() {
		List<DeferredRegister<?>> order = new ArrayList<>(ATTACHED);
		order.sort(Comparator.comparingInt(d -> Registries.BLOCK.equals(d.registryKey) ? 0 : Registries.ITEM.equals(d.registryKey) ? 1 : 2));
		for (DeferredRegister<?> d : order) if (!d.filled) d.fill();
	}

	private void fill() {
		Registry<T> r = BuiltInRegistries.byKey(registryKey);
		if (r == null) throw new IllegalStateException("No registry for " + registryKey);
		filled = true;
		for (Map.Entry<ResourceLocation, Entry<T>> e : entries.entrySet()) {
			T value = e.getValue().factory().get();
			r.register(e.getKey(), value);
			e.getValue().holder().bind(value);
		}
	}
}
