package com.alvevo.divine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Death God: a marked target cannot heal for a while, and its wound reopens
 * periodically while the mark's owner stays near and still holds the divine.
 * The marks live here; the heal veto and the reopening happen off the server
 * tick, and {@link #tearAll} bursts an owner's marks at once.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Marks {
    private Marks() {}

    private static final class Mark {
        final java.util.UUID owner;
        long nextAt;          // game time of the next reopening
        long healBlockedUntil; // for the heal veto
        float blow;           // strongest blow seen; scales the reopening
        int hits;             // marking blows; deepen the reopening (capped)
        Mark(java.util.UUID owner) { this.owner = owner; }
    }

    /**
     * One mark per target, keyed by the target's UUID.
     */
    private static final java.util.Map<java.util.UUID, Mark> MARKS = new java.util.HashMap<>();

    static void mark(LivingEntity target, LivingEntity owner, float blow) {
        // The first marker stays the owner; later blows by others only deepen this mark.
        Mark m = MARKS.computeIfAbsent(target.getUUID(), u -> new Mark(owner.getUUID()));
        // Keeps the strongest blow, counts every blow and restarts the heal veto from now.
        m.blow = Math.max(m.blow, blow);
        m.hits++;
        m.healBlockedUntil = target.level().getGameTime()
                + DivineConfig.ticks("death_god.mark_seconds");
        DivineNet.fx(target, "wound", Tints.of(DP.DEATH_GOD), 1.0F);
    }

    /** The wasting: a marked thing cannot heal. */
    static boolean marked(Entity entity) {
        Mark mk = MARKS.get(entity.getUUID());
        return mk != null && entity.level().getGameTime() < mk.healBlockedUntil;
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (marked(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (MARKS.isEmpty()) return;
        // The scan runs every 5 ticks.
        if (event.getServer().getTickCount() % 5 != 0) return;
        long now;
        // Reopen: only while the owner is alive, still holds the divine and
        // stays within range. Farther away, the wound opens weaker and rarer.
        java.util.Iterator<java.util.Map.Entry<java.util.UUID, Mark>> it = MARKS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            Mark mk = e.getValue();
            Entity owner = ownerOf(event.getServer(), mk.owner);
            // Losing the owner, its life or the divine ends the mark at once.
            if (owner == null || !owner.isAlive() || !DP.DEATH_GOD.heldBy(owner)) { it.remove(); continue; }
            Entity target = null;
            for (ServerLevel lvl : event.getServer().getAllLevels()) {
                target = lvl.getEntity(e.getKey());
                if (target != null) break;
            }
            if (!(target instanceof LivingEntity living) || !living.isAlive()) { it.remove(); continue; }
            now = living.level().getGameTime();
            // Another dimension or out of range: no reopening, and the heal
            // veto runs out on its own.
            double range = DivineConfig.v("death_god.reopen_range");
            // nextAt starts at 0, so the first check in range reopens at once.
            if (living.level() != owner.level() || now < mk.nextAt) continue;
            double dist = living.distanceTo(owner);
            // Out of range the mark stays; only the reopening is skipped.
            if (dist >= range) continue;
            // The reopening reads the original wound — and the more blows the
            // mark has taken, the deeper each reopening cuts (capped).
            // Close in, the wound opens harder and oftener.
            double near = 1.0 - dist / Math.max(1.0, range);
            // The first hit adds nothing: hits 1 gives min(0, …) = 0. Hits 3, bonus 0.5 and cap 5
            // give 1 + 0.5 × 2 = 2 times the base.
            double bfrac = DivineConfig.v("death_god.reopen_blow_fraction") * mk.blow
                    * (1.0 + DivineConfig.v("death_god.hits_bonus")
                        * Math.min(mk.hits - 1, DivineConfig.v("death_god.hits_cap") - 1.0));
            double far = DivineConfig.v("death_god.reopen_far_ratio");
            // Scales from the far ratio at the edge to full damage close in. Far 0.3 at near 0.6
            // gives 0.3 + 0.6 × 0.7 = 0.72.
            double dmg = bfrac * (far + near * (1.0 - far));
            double interval = DivineConfig.v("death_god.reopen_interval_far_seconds")
                    + near * (DivineConfig.v("death_god.reopen_interval_seconds")
                            - DivineConfig.v("death_god.reopen_interval_far_seconds"));
            // Seconds become ticks, never less than the 5-tick scan.
            mk.nextAt = now + Math.max(5, (long) (interval * 20));
            // Let the tick through for the one blow.
            living.invulnerableTime = 0;
            living.hurt(living.level().damageSources().indirectMagic(owner, owner), (float) dmg);
            DivineNet.fx(living, "wound", Tints.of(DP.DEATH_GOD), 2.0F);
        }
    }

    private static Entity ownerOf(net.minecraft.server.MinecraftServer server, java.util.UUID id) {
        var p = server.getPlayerList().getPlayer(id);
        if (p != null) return p;
        for (ServerLevel lvl : server.getAllLevels()) {
            Entity e = lvl.getEntity(id);
            if (e != null) return e;
        }
        return null;
    }

    /** Does this one own any mark? Only its owner can burst them. */
    static boolean owns(LivingEntity owner) {
        // Any mark counts here, whatever its range or whether its target still lives.
        for (Mark mk : MARKS.values()) {
            if (mk.owner.equals(owner.getUUID())) return true;
        }
        return false;
    }

    /** Burst every one of this owner's marks within range at once. Returns
     *  how many were torn; those marks are removed. Server-side. */
    static int tearAll(LivingEntity owner) {
        int torn = 0;
        double range = DivineConfig.v("death_god.burst_range");
        java.util.Iterator<java.util.Map.Entry<java.util.UUID, Mark>> it = MARKS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (!e.getValue().owner.equals(owner.getUUID())) continue;
            // Only the owner's own level is searched; marks elsewhere or out of range are kept.
            Entity t = ((net.minecraft.server.level.ServerLevel) owner.level()).getEntity(e.getKey());
            if (t instanceof LivingEntity living && living.isAlive()
                    && living.distanceToSqr(owner) <= range * range) {
                // Removed before the blow, so this mark is gone whatever the hurt does.
                it.remove();
                living.invulnerableTime = 0;
                living.hurt(living.level().damageSources().indirectMagic(owner, owner),
                        (float) DivineConfig.v("death_god.burst_damage"));
                DivineNet.fx(living, "wound", Tints.of(DP.DEATH_GOD), 3.0F);
                DivineNet.fx(living, "death_thread", Tints.of(DP.DEATH_GOD), owner.getId());
                torn++;
            }
        }
        return torn;
    }

    /** Drop every mark. */
    public static void clear() { MARKS.clear(); }
}
