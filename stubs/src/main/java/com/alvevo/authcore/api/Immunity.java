package com.alvevo.authcore.api;

// Stand-in for Re:Auth core's com.alvevo.authcore.api.Immunity (library): immunities from stored data (none until set).
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public final class Immunity {
	private static final Map<UUID, EnumSet<Kind>> HELD = new HashMap<>();

	private Immunity() {}

	public enum Kind { VOXEL }

	public static boolean has(Player p, Kind kind) {
		EnumSet<Kind> s = HELD.get(p.getUUID());
		return s != null && s.contains(kind);
	}
}
