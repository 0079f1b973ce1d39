/*
 * Runs the server side of the Sword Saint protection: client messages enter through handle, which
 * picks an action by code, and the Saint-only codes cover asking for blessings, the mana burst,
 * mana drain, solid air and the slash. Per-player State, found by UUID, is shared by all of these:
 * waits in the ready map, queues of pending asks and blessings, the burst being charged and the
 * solid-air flag. An ask sets the requested protection and plays a scene, and grantRequested is
 * the cue that grants it and takes the next queued ask. onTick runs every player tick: it advances
 * the slash, reports the burst reach, ends solid air and retries a queued blessing once the
 * od_lagna wait is over.
 */
package com.alvevo.divine;

import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.authcore.divine.DivineRarity;
import com.alvevo.authcore.divine.DivineRoll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The Sword Saint, the Blessed One: what the world gives him, what he asks for,
 * his mana burst and drain, his air and his cut.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Saint {

    private Saint() {
    }

    public static boolean isSaint(ServerPlayer p) {
        return DP.SWORD_SAINT.heldBy(p);
    }

    /** What the client asks of the server; see DivineNet.SaintMsg. */
    static void handle(ServerPlayer p, int action, int arg) {
        // arg is also read as a DP ordinal; an out-of-range value gives null, and bindOff, ask and
        // both revoke cases return on null.
        DP dp = arg >= 0 && arg < DP.values().length ? DP.values()[arg] : null;
        // Codes 6, 9, 10 and 11 are open to any player; every other code reaches saintAction only
        // while the sender holds the Sword Saint protection.
        switch (action) {
            case 6 -> Moves.select(p, arg);
            case 9 -> Orders.give(p, arg);
            case 10 -> bindOff(p, dp);
            case 11 -> {
                // The Sword Saint protection itself is never revoked through this message.
                if (dp != null && dp != DP.SWORD_SAINT) DivineRoll.revoke(p, dp.id);
            }
            default -> {
                if (isSaint(p)) saintAction(p, action, dp, arg);
            }
        }
    }

    private static void saintAction(ServerPlayer p, int action, DP dp, int arg) {
        // Codes with no case here fall to the empty default and are ignored.
        switch (action) {
            case 1 -> ask(p, dp);
            case 2 -> {
                if (dp != null && dp != DP.SWORD_SAINT) DivineRoll.revoke(p, dp.id);
            }
            case 3 -> gather(p);
            case 15 -> burst(p);
            case 4 -> drain(p);
            case 14 -> drainArea(p);
            case 7 -> {
                // The air dash is offered only while airborne and moving downward, so a jump still
                // rising does not count.
                if (!p.onGround() && p.getDeltaMovement().y < 0) OdLagna.offer(p, DP.AIR_DASHING);
            }
            case 8 -> Reid.toggle(p, null);
            case 12 -> SaintSlash.start(p);
            case 13 -> SaintSlash.release(p);
            case 16 -> ReidCombo.click(p);
            // The fist codes are passed on with the raw action and arg.
            case 17, 18, 19, 20, 21, 22 -> ReidFists.handle(p, action, arg);
            default -> {
            }
        }
    }

    /** Binds a protection off, or frees it again; the held set is re-read and synced. */
    private static void bindOff(ServerPlayer p, DP dp) {
        if (dp == null || dp == DP.SWORD_SAINT) return;
        State s = State.of(p.getUUID());
        // remove returns false when dp was not bound off, so the same message binds it off the
        // first time and frees it the next.
        if (!s.off.remove(dp)) s.off.add(dp);
        // The cached held set is dropped first so the passive refresh and the sync that follow see
        // the changed binding.
        Held.invalidate(p.getUUID());
        Passive.refresh(p, s);
        DivineNet.syncToAll(p);
    }

    // ------------------------------------------------------------ blessings

    /** Grants a protection at once, with the blessing seen from the sky. */
    private static void give(ServerPlayer p, DP dp) {
        // Config values at or above 0.5 are read as "on" throughout; with take_uniques on, a
        // divine-tier protection is revoked from every other online holder before it is granted,
        // so only one player holds it.
        if (DivineConfig.v("od_lagna.take_uniques") >= 0.5 && dp.tier() == DivineRarity.DIVINE) {
            for (ServerPlayer other : p.server.getPlayerList().getPlayers()) {
                if (other != p && dp.heldBy(other)) DivineRoll.revoke(other, dp.id);
            }
        }
        DivineRoll.grant(p, dp.protection(), false, true);
        DivineRoll.discover(p, dp.protection());
        DivineNet.fx(p, "blessing", Tints.of(dp), dp.tier().ordinal());
    }

    static void bless(ServerPlayer p, DP dp) {
        give(p, dp);
    }

    /** The unasked blessing: what an everyday moment calls for, by chance and between waits. */
    static boolean need(ServerPlayer p, DP dp) {
        // No blessing when the system is off, the protection is already held, or it is disabled.
        if (DivineConfig.v("od_lagna.enabled") < 0.5 || dp.heldBy(p) || DivineConfig.disabled(dp)) return false;
        State s = State.of(p.getUUID());
        long now = p.level().getGameTime();
        // Still inside the od_lagna wait: dp is queued once, duplicates skipped, and onTick feeds
        // it back here after the wait.
        if (now < s.ready.getOrDefault("od_lagna", 0L)) {
            if (!s.queuedBlessings.contains(dp)) s.queuedBlessings.add(dp);
            return false;
        }
        // With unasked_chance 0.2 and rarity_rare 0.5 the chance is 0.1, so a roll below 0.1
        // grants.
        double chance = DivineConfig.v("od_lagna.unasked_chance")
                * DivineConfig.v("od_lagna.rarity_" + dp.tier().name().toLowerCase(java.util.Locale.ROOT));
        if (p.getRandom().nextDouble() >= chance) return false;
        // The wait starts only after a successful roll; a failed roll leaves it untouched, so the
        // next moment may roll again.
        s.ready.put("od_lagna", now + DivineConfig.ticks("od_lagna.cooldown_seconds"));
        // A misfire swaps dp for a random rollable, unheld, enabled protection, which may be the
        // same one; with none to pick the original stays.
        if (p.getRandom().nextDouble() < DivineConfig.v("od_lagna.misfire_chance")) {
            List<DP> useless = new ArrayList<>();
            for (DP other : DP.values()) if (other.rollable && !other.heldBy(p) && !DivineConfig.disabled(other)) useless.add(other);
            if (!useless.isEmpty()) dp = useless.get(p.getRandom().nextInt(useless.size()));
        }
        give(p, dp);
        return true;
    }

    /** The Phoenix, always given to a dying Saint while the world blesses him; null otherwise. */
    static DP giveAtDeath(ServerPlayer p) {
        // Unlike need, there is no wait, chance or already-held check here.
        if (DivineConfig.v("od_lagna.enabled") < 0.5 || DivineConfig.disabled(DP.PHOENIX)) return null;
        give(p, DP.PHOENIX);
        return DP.PHOENIX;
    }

    /** A protection asked for on purpose: the wait is spent either way, the world answers by chance. */
    private static void ask(ServerPlayer p, DP dp) {
        if (dp == null || dp.heldBy(p) || DivineConfig.disabled(dp)) return;
        State s = State.of(p.getUUID());
        // While an ask awaits its grant cue, further asks queue once each without spending the
        // wait; grantRequested replays them one at a time.
        if (s.requested != null) {
            if (!s.queuedAsks.contains(dp)) s.queuedAsks.add(dp);
            return;
        }
        // The wait is spent before the roll, so a failed roll still costs the full cooldown.
        if (!Moves.ready(p, s, "saint_request")) return;
        Moves.cooldown(p, s, "saint_request", "request.cooldown_seconds");
        // A divine-tier ask reads request.success_divine.
        double chance = DivineConfig.v("request.success_" + dp.tier().name().toLowerCase(java.util.Locale.ROOT));
        if (p.getRandom().nextDouble() >= chance) return;
        s.requested = dp;
        // requested is set before the scene so its grant cue can find it; if the scene throws, the
        // grant happens at once.
        try {
            Cinema.play(p, "reauthdivine:request", Map.of());
        } catch (RuntimeException ex) { // no scene could be played: grant at once
            grantRequested(p);
        }
    }

    /** The grant cue: gives what was asked for, then takes the next waiting ask. */
    static void grantRequested(ServerPlayer p) {
        State s = State.of(p.getUUID());
        DP dp = s.requested;
        // Cleared before anything else so the ask of the next queued protection is not itself
        // queued.
        s.requested = null;
        // A protection gained some other way meanwhile is not given again, but the queue still
        // advances.
        if (dp != null && !dp.heldBy(p)) give(p, dp);
        DP next = s.queuedAsks.poll();
        // The polled ask has left the queue whatever ask then does with it, including returning
        // early while the request wait runs.
        if (next != null) ask(p, next);
    }

    /** The core's cooldown reset: the request and the blessing waits and queues are forgotten. */
    static void forgetBlessings(ServerPlayer p) {
        State s = State.of(p.getUUID());
        s.requested = null;
        s.queuedAsks.clear();
        s.queuedBlessings.clear();
        // Without this key the wait reads as 0, so need rolls again at once.
        s.ready.remove("od_lagna");
    }

    // ------------------------------------------------------------ mana burst

    private static String kindOf(ServerPlayer p) {
        var item = p.getMainHandItem().getItem();
        // The kind chooses the burst look and the radius and damage multiplier keys; a bare hand
        // uses neither multiplier.
        return item instanceof Reid ? "reid" : item instanceof SwordItem ? "sword" : "bare";
    }

    private static void gather(ServerPlayer p) {
        State s = State.of(p.getUUID());
        // A second gather while charging is ignored, so burstSince keeps the first start.
        if (s.burstCharging || !Moves.ready(p, s, "mana_burst")) return;
        s.burstCharging = true;
        s.burstSince = p.level().getGameTime();
        s.burstKind = kindOf(p);
        int look = switch (s.burstKind) { case "reid" -> 2; case "sword" -> 1; default -> 0; };
        // Packs look and charge time as look * 10000 + ticks: a sword with a 40-tick charge sends
        // 10040.
        DivineNet.fx(p, "burst_charge", 0, look * 10000 + DivineConfig.ticks("mana_burst.charge_seconds"));
    }

    /** The reach gathered so far. */
    private static double reach(ServerPlayer p, State s) {
        // At least one tick, so a zero charge time cannot divide by zero.
        double full = Math.max(1, DivineConfig.ticks("mana_burst.charge_seconds"));
        double f = Math.min(1, (p.level().getGameTime() - s.burstSince) / full);
        double min = DivineConfig.v("mana_burst.min_radius");
        // Linear from min_radius to radius: min 2, radius 8, half charged gives 5, and a sword
        // multiplier of 1.5 makes it 7.5.
        double r = min + (DivineConfig.v("mana_burst.radius") - min) * f;
        return r * (s.burstKind.equals("bare") ? 1 : DivineConfig.v("mana_burst." + s.burstKind + "_radius_multiplier"));
    }

    private static void burst(ServerPlayer p) {
        State s = State.of(p.getUUID());
        if (!s.burstCharging) return;
        s.burstCharging = false;
        // A changed hand cancels the burst without spending its cooldown.
        if (!s.burstKind.equals(kindOf(p))) { // the hand changed while gathering
            DivineNet.fx(p, "burst_cancel", 0, 0);
            return;
        }
        double radius = reach(p, s);
        double damage = DivineConfig.v("mana_burst.damage")
                * (s.burstKind.equals("bare") ? 1 : DivineConfig.v("mana_burst." + s.burstKind + "_damage_multiplier"));
        Vec3 at = p.position();
        // The box is a cube; the distance check below trims it to a sphere.
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(radius),
                e -> e != p && e.isAlive())) {
            double d = e.position().distanceTo(at);
            if (d > radius) continue;
            // Damage and knockback fall linearly to zero at the edge: halfway out an entity takes
            // half.
            e.hurt(p.damageSources().indirectMagic(p, p), (float) (damage * (1 - d / radius)));
            double push = DivineConfig.v("mana_burst.knockback") * (1 - d / radius);
            // The ratio points from the target toward the Saint, which vanilla knockback turns
            // into a push away from him.
            e.knockback(push, at.x - e.getX(), at.z - e.getZ());
        }
        if (DivineConfig.v("mana_burst.breaks_blocks") >= 0.5) {
            // The block radius is truncated: burst radius 7.5 with fraction 0.5 gives 3.
            int r = (int) (radius * DivineConfig.v("mana_burst.block_fraction"));
            BlockPos feet = p.blockPosition();
            // The box starts at feet level, so only blocks at or above the feet within r are
            // broken: an upper half-ball.
            for (BlockPos pos : BlockPos.betweenClosed(feet.offset(-r, 0, -r), feet.offset(r, r, r))) {
                if (pos.distSqr(feet) <= r * r && !p.level().getBlockState(pos).isAir())
                    p.level().destroyBlock(pos, false, p);
            }
        }
        DivineNet.fx(p, "mana_burst", 0, (float) radius);
        // The cooldown is spent only when a burst actually fires.
        Moves.cooldown(p, s, "mana_burst", "mana_burst.cooldown_seconds");
    }

    // ------------------------------------------------------------ mana drain

    /** Tap: the looked-at creature's mana is drawn out and it sleeps. */
    private static void drain(ServerPlayer p) {
        State s = State.of(p.getUUID());
        if (!Moves.ready(p, s, "mana_drain")) return;
        LivingEntity victim = Moves.lookedAt(p, DivineConfig.v("mana_drain.range"), false);
        if (victim == null) return;
        int t = DivineConfig.ticks("mana_drain.seconds");
        // Amplifier 9 is level X slowness and weakness.
        victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, t, 9));
        victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, t, 9));
        victim.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, t, 0));
        // Only players hold mana here; whatever take returns from the victim is given to the
        // Saint.
        if (victim instanceof ServerPlayer vp) MagicLink.give(p, MagicLink.take(vp, MagicLink.mana(vp)));
        DivineNet.fx(p, "mana_drain", 0, victim.getId());
        Moves.cooldown(p, s, "mana_drain", "mana_drain.cooldown_seconds");
    }

    /** Hold: mana drawn from all around heals the Saint and shortens every other wait. */
    private static void drainArea(ServerPlayer p) {
        State s = State.of(p.getUUID());
        if (!Moves.ready(p, s, "mana_drain_area")) return;
        double radius = DivineConfig.v("mana_drain.area_radius");
        for (Player other : p.level().getEntitiesOfClass(Player.class, p.getBoundingBox().inflate(radius),
                o -> o != p && o.isAlive())) {
            // Each nearby player loses half of its mana to the Saint.
            if (other instanceof ServerPlayer sp) MagicLink.give(p, MagicLink.take(sp, MagicLink.mana(sp) * 0.5f));
        }
        p.heal((float) DivineConfig.v("mana_drain.area_heal"));
        long now = p.level().getGameTime();
        double cut = DivineConfig.v("mana_drain.area_recharge");
        // Every unfinished wait in ready is shortened by the area_recharge fraction: 200 ticks
        // left with cut 0.25 leaves 150, while mana_burst is cleared outright; od_lagna is
        // shortened too.
        for (var e : s.ready.entrySet()) {
            // This move's own wait has already passed, so it is skipped here and set only at the
            // end.
            if (e.getValue() <= now) continue;
            long left = e.getKey().equals("mana_burst") ? 0 : (long) ((e.getValue() - now) * (1 - cut));
            e.setValue(now + left);
            // The client gets each new remaining time under "cd:" plus the wait's key.
            DivineNet.fxTo(p, "cd:" + e.getKey(), -1, 0, 0, 0, 0, left);
        }
        DivineNet.fx(p, "mana_drain_area", 0, (float) radius);
        Moves.cooldown(p, s, "mana_drain_area", "mana_drain.area_cooldown_seconds");
    }

    // ------------------------------------------------------------ solid air

    /** Air Dashing: the air holds the Saint up, or lets him go. */
    static void toggleAir(ServerPlayer p, State s) {
        s.solidAir = !s.solidAir;
        s.solidAirSince = p.level().getGameTime();
        // Fall distance is cleared on every switch, so falling before the air held him is not
        // counted when it lets go.
        p.fallDistance = 0;
        DivineNet.fx(p, "air_state", 0, s.solidAir ? 1f : 0f);
        if (s.solidAir) DivineNet.fx(p, "solid_air", Tints.of(DP.AIR_DASHING), 1f);
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        SaintSlash.tick(p);
        State s = State.of(p.getUUID());
        long now = p.level().getGameTime();
        // Reach is reported every 10 ticks from the charge start, beginning on the gather tick
        // itself.
        if (s.burstCharging && (now - s.burstSince) % 10 == 0) DivineNet.fx(p, "burst_reach", 0, (float) reach(p, s));
        if (s.solidAir) {
            int max = DivineConfig.ticks("air_dashing.max_seconds");
            // Solid air ends once the protection is gone or max ticks have passed; a max of 0 or
            // less means no limit.
            if (!DP.AIR_DASHING.heldBy(p) || max > 0 && now - s.solidAirSince >= max) toggleAir(p, s);
            else if (p.connection instanceof FloatingAccess floating) floating.reauthdivine$resetFloating();
        }
        // One queued blessing is retried per tick; if need rolls and fails, it is dropped, and
        // after a success the rest wait for the new od_lagna wait.
        if (!s.queuedBlessings.isEmpty() && now >= s.ready.getOrDefault("od_lagna", 0L))
            need(p, s.queuedBlessings.poll());
    }

    // ------------------------------------------------------------ the cut

    /** Damage that passes invulnerability frames. */
    static void slay(LivingEntity e, DamageSource source, float damage) {
        // Zeroing invulnerability lets hits in quick succession all land.
        e.invulnerableTime = 0;
        e.hurt(source, damage);
    }

    /**
     * The cut along {@code dir}: a blade plane turned {@code cone} degrees about the look (90 upright,
     * 0 flat), {@code dist} thick, reaching {@code range}. What it touches is slain; blocks in loaded
     * chunks along its edge are cut when asked.
     */
    static void cutIn(ServerPlayer p, ServerLevel level, Vec3 from, Vec3 dir, double range, float dmg,
                      float cone, double dist, boolean breakWorld) {
        dir = dir.normalize();
        Vec3 right = dir.cross(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product near zero, so world x stands in as
        // right.
        right = right.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : right.normalize();
        Vec3 up = right.cross(dir).normalize();
        double c = Math.toRadians(cone);
        // cone 90 gives sin 1, so the normal is right and the blade is upright; cone 0 gives up, a
        // flat blade.
        Vec3 normal = right.scale(Math.sin(c)).add(up.scale(Math.cos(c)));
        // edge lies in the blade plane, across the cut's direction; blocks are cut along it.
        Vec3 edge = normal.cross(dir).normalize();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(from, from).inflate(range),
                e -> e != p && e.isAlive())) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(from);
            // Entities behind the origin or beyond range are skipped.
            if (to.dot(dir) < 0 || to.length() > range) continue;
            // Hit when the entity's centre is within dist of the plane, plus half its width.
            if (Math.abs(to.dot(normal)) <= dist + e.getBbWidth() / 2) slay(e, p.damageSources().playerAttack(p), dmg);
        }
        if (breakWorld) {
            // Samples every half block from 1 to range along dir, and from -dist to dist along
            // edge; unloaded positions are skipped.
            for (double t = 1; t <= range; t += 0.5) {
                for (double side = -dist; side <= dist; side += 0.5) {
                    BlockPos pos = BlockPos.containing(from.add(dir.scale(t)).add(edge.scale(side)));
                    if (level.isLoaded(pos) && !level.getBlockState(pos).isAir()) level.destroyBlock(pos, false, p);
                }
            }
        }
        float pitch = (float) Math.toDegrees(-Math.asin(dir.y));
        // Minecraft's yaw convention: atan2(-x, z) in degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        // Range capped at 4095 fills the low 12 bits and pitch + 90 the next 8: range 30 at pitch
        // -20 packs 30 | 70 << 12 = 286750.
        int packed = Math.min(0xFFF, (int) range) | (Math.round(pitch) + 90 & 0xFF) << 12;
        DivineNet.fxAt(level, from.x, from.y, from.z, "dim_slash", packed, yaw);
        Vec3 end = from.add(dir.scale(range));
        DivineNet.fxAt(level, end.x, end.y, end.z, "dim_slash_end", 0, 0);
    }

    /** The same cut in the other worlds, at the same place (the Nether at an eighth). */
    static void acrossWorlds(ServerPlayer p, double range, float dmg, float cone, double dist, boolean breakWorld) {
        if (DivineConfig.v("slash.across_dimensions") < 0.5) return;
        Vec3 eye = p.getEyePosition();
        // here is 8 in the Nether, else 1; scale converts to the target world: from x = 100 in the
        // Nether the overworld cut starts at x = 800, and the reverse divides by 8.
        double here = p.level().dimension() == Level.NETHER ? 8 : 1;
        for (ServerLevel level : p.server.getAllLevels()) {
            if (level == p.level()) continue;
            double scale = here / (level.dimension() == Level.NETHER ? 8 : 1);
            cutIn(p, level, new Vec3(eye.x * scale, eye.y, eye.z * scale), p.getLookAngle(), range, dmg, cone, dist, breakWorld);
        }
    }
}
