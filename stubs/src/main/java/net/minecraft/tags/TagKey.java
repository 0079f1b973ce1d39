/*
 * The game's TagKey only names a tag. This record resolves the members itself, from built-in sets
 * plus every matching tag JSON on the classpath. The result is cached until a new built-in set is
 * added.
 */
package net.minecraft.tags;

// Stand-in for Minecraft 1.21.1's net.minecraft.tags.TagKey (host program): members from data/<ns>/tags/<dir>/<path>.json plus built-ins.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
	private static final Map<TagKey<?>, Set<ResourceLocation>> BUILTIN = new HashMap<>();
	private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new HashMap<>();

	static {
		builtin(Registries.ITEM, "c:tools/trident", "trident");
		builtin(Registries.ENTITY_TYPE, "c:bosses", "ender_dragon", "wither");
	}

	public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

	static <T> TagKey<T> builtin(ResourceKey<? extends Registry<T>> registry, String id, String... members) {
		TagKey<T> tag = create(registry, ResourceLocation.parse(id));
		Set<ResourceLocation> set = new HashSet<>();
		for (String m : members) set.add(ResourceLocation.parse(m));
		synchronized (CACHE) { BUILTIN.put(tag, set); CACHE.clear(); }
		return tag;
	}

	public boolean contains(ResourceLocation id) { return id != null && members().contains(id); }

	public Set<ResourceLocation> members() {
		synchronized (CACHE) {
			Set<ResourceLocation> s = CACHE.get(this);
			if (s == null) CACHE.put(this, s = Collections.unmodifiableSet(resolve(new HashSet<>())));
			return s;
		}
	}

	private Set<ResourceLocation> resolve(Set<TagKey<?>> seen) {
		Set<ResourceLocation> out = new HashSet<>();
		if (!seen.add(this)) return out;
		out.addAll(BUILTIN.getOrDefault(this, Set.of()));
		String path = "data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Enumeration<URL> urls = (cl != null ? cl : TagKey.class.getClassLoader()).getResources(path);
			while (urls.hasMoreElements()) {
				try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
					JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
					if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
					if (json.has("values")) for (JsonElement e : json.getAsJsonArray("values")) {
						String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
						if (v.startsWith("#")) out.addAll(create(registry, ResourceLocation.parse(v.substring(1))).resolve(seen));
						else out.add(ResourceLocation.parse(v));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Bad tag file " + path, e);
		}
		return out;
	}

	@Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
