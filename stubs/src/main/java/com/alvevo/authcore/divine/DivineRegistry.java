package com.alvevo.authcore.divine;

// Stand-in for Re:Auth core's com.alvevo.authcore.divine.DivineRegistry (library): keeps the registered protections by id.
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class DivineRegistry {
	private static final Map<ResourceLocation, DivineProtection> ALL = new LinkedHashMap<>();

	private DivineRegistry() {}

	public static DivineProtection register(DivineProtection p) {
		ALL.put(p.id(), p);
		return p;
	}

	public static DivineProtection get(ResourceLocation id) { return id == null ? null : ALL.get(id); }
	public static Collection<DivineProtection> all() { return Collections.unmodifiableCollection(ALL.values()); }
}
