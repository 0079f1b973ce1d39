package com.alvevo.divine;

import com.alvevo.authcore.divine.DivineData;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Which Divine Providences are currently held.
 *
 * The server answers from the owned ids in {@link DivineData}, cached per
 * player; the client answers from the set the server last pushed. Every
 * effect check funnels through {@link #has}.
 */
public final class Held {
    
    /**
     * Filled lazily by load on the first query and emptied by invalidate or forgetServer.
     */
    private static final java.util.Map<java.util.UUID, java.util.EnumSet<DP>> SERVER =
            new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Raw ids as pushed; ids with no DP are skipped only when read.
     */
    private static final java.util.Map<java.util.UUID, java.util.Set<net.minecraft.resources.ResourceLocation>> CLIENT =
            new java.util.concurrent.ConcurrentHashMap<>();
    /** Divines this client has bound off — client-side checks honor it. */
    private static final java.util.Set<DP> OFF_CLIENT = java.util.EnumSet.noneOf(DP.class);

    public static boolean isOff(DP dp) { return OFF_CLIENT.contains(dp); }
    public static void unoff(DP dp) { OFF_CLIENT.remove(dp); }

    /** Flip a divine between bound and freed (client side). */
    public static void toggleOff(DP dp) {
        // remove returns false when it was absent, so absent turns on and present turns off.
        if (!OFF_CLIENT.remove(dp)) OFF_CLIENT.add(dp);
    }
    
    /**
     * Reads the pushed client set on either side.
     */
    public static java.util.List<DP> owned(Player player) {
        java.util.List<DP> out = new java.util.ArrayList<>();
        var set = CLIENT.get(player.getUUID());
        if (set != null) {
            for (var id : set) {
                com.alvevo.divine.DP d = com.alvevo.divine.DP.of(id);
                if (d != null) out.add(d);
            }
        }
        return out;
    }

    private Held() {}

    public static boolean has(Entity entity, DP dp) {
        if (entity instanceof Player player) {
            // The blocklist is checked before the side split, so it binds client and server alike.
            if (DivineConfig.disabled(dp)) return false;     // server blocklist: no divine grants anything
            if (player.level().isClientSide) {
                var set = CLIENT.get(player.getUUID());
                return set != null && set.contains(dp.id) && !OFF_CLIENT.contains(dp);
            }
            // Dormancy and the per-player off set are read on every call and never cached, so they
            // need no invalidate.
            if (DivineConfig.dormantFor(player)) return false;
            if (State.of(player.getUUID()).off.contains(dp)) return false;
            // The first query for a player reads DivineData; later ones use the cache.
            return SERVER.computeIfAbsent(player.getUUID(), id -> load(player)).contains(dp);
        }
        // Mobs: their drawn divines, server-side only.
        return !entity.level().isClientSide && !DivineConfig.disabled(dp) && MobDivine.has(entity, dp);
    }

    /** Does the player hold any divine at all? */
    public static boolean any(Player player) {
        // This only counts what is held; disabled divines and the off set are not consulted.
        if (player.level().isClientSide) {
            var set = CLIENT.get(player.getUUID());
            return set != null && !set.isEmpty();
        }
        return !DivineConfig.dormantFor(player)
                && !SERVER.computeIfAbsent(player.getUUID(), id -> load(player)).isEmpty();
    }

    // ── Server: read from DivineData, cached until invalidated ─────────

    private static EnumSet<DP> load(Player player) {
        EnumSet<DP> set = java.util.EnumSet.noneOf(DP.class);
        for (var id : DivineData.ownedIds(player)) {
            com.alvevo.divine.DP dp = com.alvevo.divine.DP.of(id);
            if (dp != null) set.add(dp);
        }
        return set;
    }

    /** Everything the player holds. Client answers from the pushed set,
     *  server from the cached one. */
    public static java.util.List<DP> all(Player player) {
        java.util.List<DP> out = new java.util.ArrayList<>();
        if (player.level().isClientSide) {
            var set = CLIENT.get(player.getUUID());
            if (set != null) for (var id : set) { DP dp = DP.of(id); if (dp != null) out.add(dp); }
        } else {
            // The cached set as it stands, with no disabled, dormant or off filtering, unlike has.
            out.addAll(SERVER.computeIfAbsent(player.getUUID(), id -> load(player)));
        }
        return out;
    }

    /** Call after any grant or revoke so the next query re-reads. */
    public static void invalidate(java.util.UUID player) { SERVER.remove(player); }
    public static void forgetServer() { SERVER.clear(); }

    // === client cache ===
    public static void setClient(java.util.UUID player, java.util.Collection<net.minecraft.resources.ResourceLocation> ids) {
        // Copied, so later changes to the caller's collection do not show here.
        CLIENT.put(player, new java.util.HashSet<>(ids));
    }
    /**
     * Also drops the client's own bound-off choices.
     */
    public static void clearClient() { CLIENT.clear(); OFF_CLIENT.clear(); }
}
