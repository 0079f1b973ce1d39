/*
 * Stores per-player cooldown expiry times as overworld game ticks inside one compound tag in the
 * player's persistent data. start writes an expiry, ready compares the current time against it,
 * and clear drops every cooldown at once.
 */
package com.alvevo.divine;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player cooldowns, kept in persistent player data so they hold across
 * relogs.
 */
final class Cooldowns {

    private Cooldowns() {
    }

    private static final String ROOT = "ReAuthDivineCd";

    private static long now(ServerPlayer p) {
        // Using overworld time makes cooldowns run at the same rate whatever dimension the player
        // is in.
        return p.server.overworld().getGameTime();
    }

    static boolean ready(ServerPlayer p, String key) {
        CompoundTag tag = p.getPersistentData().getCompound(ROOT);
        // A key that was never started counts as ready.
        return !tag.contains(key) || now(p) >= tag.getLong(key);
    }

    static void clear(ServerPlayer p) {
        p.getPersistentData().remove(ROOT);
    }

    static void start(ServerPlayer p, String key, int minutes) {
        CompoundTag tag = p.getPersistentData().getCompound(ROOT);
        // The long multiplication gives 6000 ticks for 5 minutes and avoids int overflow.
        tag.putLong(key, now(p) + minutes * 60L * 20L);
        // Putting the tag back keeps the write when the root tag did not exist yet and getCompound
        // returned a new empty tag.
        p.getPersistentData().put(ROOT, tag);
    }
}
