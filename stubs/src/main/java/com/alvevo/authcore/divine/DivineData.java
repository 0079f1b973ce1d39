package com.alvevo.authcore.divine;

// Stand-in for Re:Auth core's com.alvevo.authcore.divine.DivineData (library): owned/known protections kept in the player's persistent data.
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class DivineData {
	private static final String ROOT = "ReAuthCoreDivine";
	static final String OWNED = "owned", KNOWN = "known";

	private DivineData() {}

	private static CompoundTag root(Player p) { return p.getPersistentData().getCompound(ROOT); }

	private static List<ResourceLocation> ids(Player p, String key) {
		ListTag list = root(p).getList(key, Tag.TAG_STRING);
		List<ResourceLocation> out = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			ResourceLocation id = ResourceLocation.tryParse(list.getString(i));
			if (id != null) out.add(id);
		}
		return out;
	}

	static boolean change(Player p, String key, ResourceLocation id, boolean add) {
		List<ResourceLocation> ids = ids(p, key);
		if (add ? ids.contains(id) : !ids.remove(id)) return false;
		if (add) ids.add(id);
		ListTag list = new ListTag();
		for (ResourceLocation r : ids) list.add(StringTag.valueOf(r.toString()));
		CompoundTag root = root(p);
		root.put(key, list);
		p.getPersistentData().put(ROOT, root);
		return true;
	}

	public static List<ResourceLocation> ownedIds(Player p) { return ids(p, OWNED); }
	public static List<ResourceLocation> knownIds(Player p) { return ids(p, KNOWN); }
	public static boolean owns(Player p, ResourceLocation id) { return ownedIds(p).contains(id); }
	public static boolean isKnown(Player p, ResourceLocation id) { return knownIds(p).contains(id); }
	public static boolean isBlessed(Player p) { return root(p).getBoolean("blessed"); }

	public static List<DivineProtection> owned(Player p) {
		List<DivineProtection> out = new ArrayList<>();
		for (ResourceLocation id : ownedIds(p)) {
			DivineProtection dp = DivineRegistry.get(id);
			if (dp != null) out.add(dp);
		}
		return out;
	}
}
