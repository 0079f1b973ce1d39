package com.alvevo.divine;

import com.alvevo.authcore.divine.DivineRoll;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Discovery of held protections, either by using them or by spending time in
 * their conditions.
 */
final class Discover {

    private Discover() {
    }

    /** Marks a held protection as discovered the first time it is used. */
    static void notice(Entity entity, DP dp) {
        if (!(entity instanceof ServerPlayer player) || !dp.heldBy(player)) return;
        State state = State.of(player.getUUID());
        // add returns false when the protection is already in the set, so discovery fires only
        // once per player per protection.
        if (!state.found.add(dp)) return;
        DivineRoll.discover(player, dp.protection());
    }

    /** Counts time spent in a protection's conditions toward its discovery. */
    static void ambient(ServerPlayer player, DP dp, boolean active,
                        int ticks, int need) {
        if (!active || !dp.heldBy(player)) return;
        State state = State.of(player.getUUID());
        if (state.found.contains(dp)) return;
        // Ticks accumulate across calls. For example, need 1200 at speed 2.0 is reached after 600
        // ticks.
        int total = state.ambient.merge(dp, ticks, Integer::sum);
        // DISCOVERY_SPEED may still be null this early. Treat that as normal speed.
        double speed = DivineConfig.DISCOVERY_SPEED == null ? 1.0 : safeSpeed();
        if (total * speed >= need) {
            notice(player, dp);
        }
    }

    private static double safeSpeed() {
        try {
            return DivineConfig.DISCOVERY_SPEED.get();
        } catch (IllegalStateException notLoaded) {
            return 1.0; // before configs load, early ambient ticks must not crash
        }
    }
}
