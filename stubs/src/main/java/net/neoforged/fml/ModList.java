package net.neoforged.fml;

// Stand-in for FancyModLoader's net.neoforged.fml.ModList: the set of loaded mod ids (launcher adds to `mods`).

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
	private static final ModList INSTANCE = new ModList();
	public final Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "neoforge"));

	public static ModList get() { return INSTANCE; }

	public boolean isLoaded(String modId) { return mods.contains(modId); }
}
