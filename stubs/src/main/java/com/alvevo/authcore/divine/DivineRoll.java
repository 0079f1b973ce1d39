package com.alvevo.authcore.divine;

// Stand-in for Re:Auth core's com.alvevo.authcore.divine.DivineRoll (library): grant/revoke/discover change DivineData and post DivineEvents.
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

public final class DivineRoll {
	private DivineRoll() {}

	public static boolean grant(ServerPlayer p, DivineProtection dp, boolean awakening, boolean force) {
		if (dp == null || !force && !dp.rollable() || !DivineData.change(p, DivineData.OWNED, dp.id(), true)) return false;
		NeoForge.EVENT_BUS.post(new DivineEvent.Granted(p, dp, awakening));
		return true;
	}

	public static boolean revoke(ServerPlayer p, ResourceLocation id) {
		if (id == null || !DivineData.change(p, DivineData.OWNED, id, false)) return false;
		DivineData.change(p, DivineData.KNOWN, id, false);
		NeoForge.EVENT_BUS.post(new DivineEvent.Revoked(p, DivineRegistry.get(id)));
		return true;
	}

	public static boolean discover(ServerPlayer p, DivineProtection dp) {
		if (dp == null || !DivineData.owns(p, dp.id()) || !DivineData.change(p, DivineData.KNOWN, dp.id(), true)) return false;
		NeoForge.EVENT_BUS.post(new DivineEvent.Discovered(p, dp));
		return true;
	}
}
