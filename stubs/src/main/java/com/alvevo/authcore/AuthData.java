package com.alvevo.authcore;

// Stand-in for Re:Auth core's com.alvevo.authcore.AuthData (library): Sins, Return by Death and Virtues from stored data (none until set).
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class AuthData {
	private static final Map<UUID, ResourceLocation> SINS = new HashMap<>();
	private static final Set<UUID> RBD = new HashSet<>();
	private static final Map<UUID, List<ResourceLocation>> VIRTUES = new HashMap<>();

	private AuthData() {}

	public static boolean hasSin(Player p) { return SINS.containsKey(p.getUUID()); }
	public static boolean isRbdHolder(Player p) { return RBD.contains(p.getUUID()); }
	public static List<ResourceLocation> getVirtues(Player p) { return List.copyOf(VIRTUES.getOrDefault(p.getUUID(), List.of())); }
	public static boolean carries(Player p, ResourceLocation id) { return id.equals(SINS.get(p.getUUID())) || getVirtues(p).contains(id); }

	public static void setSin(Player p, ResourceLocation sin) {
		if (sin == null) SINS.remove(p.getUUID());
		else SINS.put(p.getUUID(), sin);
	}

	public static void setRbdHolder(Player p, boolean holder) {
		if (holder) RBD.add(p.getUUID());
		else RBD.remove(p.getUUID());
	}

	public static void clear(Player p) { SINS.remove(p.getUUID()); RBD.remove(p.getUUID()); VIRTUES.remove(p.getUUID()); }
}
