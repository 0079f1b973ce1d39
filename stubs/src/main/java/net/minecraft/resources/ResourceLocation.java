package net.minecraft.resources;

// Stand-in for Minecraft 1.21.1's net.minecraft.resources.ResourceLocation (host program): a namespace:path id.
public final class ResourceLocation implements Comparable<ResourceLocation> {
	private final String namespace, path;

	private ResourceLocation(String namespace, String path) {
		// Throws IllegalArgumentException here; the game throws ResourceLocationException, which
		// is not a subclass of it, so such catch blocks won't match in the game.
		if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Bad id: " + namespace + ":" + path);
		this.namespace = namespace;
		this.path = path;
	}

	private static boolean valid(String s, boolean slash) {
		if (s == null) return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || slash && c == '/')) return false;
		}
		return true;
	}

	public static ResourceLocation fromNamespaceAndPath(String ns, String path) { return new ResourceLocation(ns, path); }
	public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

	public static ResourceLocation parse(String id) {
		int i = id.indexOf(':');
		return i < 0 ? withDefaultNamespace(id) : new ResourceLocation(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
	}

	public static ResourceLocation tryParse(String id) {
		try { return id == null ? null : parse(id); } catch (IllegalArgumentException e) { return null; }
	}

	public String getNamespace() { return namespace; }
	public String getPath() { return path; }
	public String toLanguageKey(String prefix) { return prefix + "." + namespace + "." + path.replace('/', '.'); }
	@Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
	@Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
	@Override public String toString() { return namespace + ":" + path; }
	@Override public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
