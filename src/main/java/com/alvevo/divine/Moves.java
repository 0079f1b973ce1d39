/*
 * Turns a player's move input into a divine power on the server. handle is the entry point. A few
 * fixed action codes (blink, double jump, wallrun, boat) act directly. Every other code works on
 * the held protections in WITH_MOVES order: it cycles the selection, or it runs, holds or releases
 * the selected protection's power. Per-player State, looked up by UUID, carries the selection, the
 * cooldown end ticks, the Far Sight anchor, marks and timers. Most powers follow the same steps:
 * check ready, find a target with lookedAt, set cooldown, call Discover.notice, then send effects
 * through DivineNet. Delayed steps are scheduled through Later.run, and tickFarSight keeps an open
 * sight going on each call.
 */
package com.alvevo.divine;

import com.alvevo.authcore.divine.DivineData;
import com.alvevo.authcore.divine.DivineProtection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** What each divine protection does when its move is used. */
final class Moves {

    /** A tap and a hold are different buttons, as far as the power is concerned. */
    static final int TAP = 0, HOLD_START = 1, HOLD_END = 2, CYCLE = 3,
            FELT_BLINK = 10, FELT_DOUBLE_JUMP = 11, FELT_WALLRUN = 12, BOAT = 13;
    /**
     * This list fixes the order movesOf returns, so it also decides the selection indices and the
     * order that CYCLE steps through.
     */
    static final List<DP> WITH_MOVES = MovesList.ORDER;

    private Moves() {}

    /**
     * An index outside the held list is ignored. Both the index and the protection are stored, so
     * selectedIndex can follow the same protection if the list shifts: with [A, B, C], selecting 2
     * stores C, and after B is lost [A, C] still finds C at 1.
     */
    static void select(ServerPlayer player, int index) {
        List<DP> moves = movesOf(player);
        if (index < 0 || index >= moves.size()) return;
        State s = State.of(player.getUUID());
        s.selectedMove = index;
        s.selectedDp = moves.get(index);
    }

    /** Which move is selected: found by its protection, else by the stored index. */
    static int selectedIndex(State s, List<DP> moves) {
        // If the stored protection is no longer held, the old index is wrapped instead. For
        // example, selectedMove 3 with 2 moves gives 1. The list must not be empty, because
        // floorMod by zero throws ArithmeticException; handle checks for that first.
        int i = moves.indexOf(s.selectedDp);
        return i >= 0 ? i : Math.floorMod(s.selectedMove, moves.size());
    }

    /** Every protection with a move that this player holds, in WITH_MOVES order. */
    static List<DP> movesOf(ServerPlayer player) {
        // A fresh list is built on every call, so it reflects what the player holds right now.
        List<DP> held = new ArrayList<>();
        for (DP dp : WITH_MOVES) if (dp.heldBy(player)) held.add(dp);
        return held;
    }

    /** Run what this protection does for whoever is using it. */
    static void handle(ServerPlayer player, int action) {
        // The same State object is shared by every handler for this UUID, so selection, cooldowns
        // and timers carry over between calls.
        State s = State.of(player.getUUID());
        switch (action) {
            // The felt actions bypass the move list and leave the selection alone. Each one first
            // checks that FELT_UNNAMED is held. Blink forgives falling for 30 ticks, while double
            // jump and wallrun forgive it for 40.
            case FELT_BLINK -> {
                if (!DP.FELT_UNNAMED.heldBy(player)) return;
                forgiveFall(player, s, 30);
                Discover.notice(player, DP.FELT_UNNAMED);
                DivineNet.fx(player, "blink", Tints.of(DP.FELT_UNNAMED), 0);
            }
            case FELT_DOUBLE_JUMP -> {
                if (!DP.FELT_UNNAMED.heldBy(player)) return;
                forgiveFall(player, s, 40);
                DivineNet.fx(player, "double_jump", Tints.of(DP.FELT_UNNAMED), 0);
                Discover.notice(player, DP.FELT_UNNAMED);
            }
            case FELT_WALLRUN -> {
                if (!DP.FELT_UNNAMED.heldBy(player)) return;
                forgiveFall(player, s, 40);
                Discover.notice(player, DP.FELT_UNNAMED);
            }
            // The boat action only feeds ambient discovery, and only while RIDING_VEHICLES is
            // held; it has no other effect here.
            case BOAT -> {
                if (DP.RIDING_VEHICLES.heldBy(player)) Discover.ambient(player, DP.RIDING_VEHICLES, true, 20, 200);
            }
            default -> {
                // TAP, HOLD_START, HOLD_END, CYCLE and any unrecognised code all land here, and
                // all of them need at least one held move.
                List<DP> moves = movesOf(player);
                if (moves.isEmpty()) return;

                if (action == CYCLE) {
                    // The next index wraps around. With 3 moves and index 2 selected, (2 + 1) % 3
                    // gives 0, the first move.
                    s.selectedMove = (selectedIndex(s, moves) + 1) % moves.size();
                    DP picked = moves.get(s.selectedMove);
                    s.selectedDp = picked;
                    DivineProtection pr = picked.protection();
                    // An unknown protection shows "???" in dark gray, so cycling never reveals its
                    // name. The message goes to the action bar.
                    boolean known = DivineData.isKnown(player, picked.id);
                    player.displayClientMessage(known
                            ? pr.name().copy().withStyle(pr.rarity().format)
                            : Component.literal("???").withStyle(ChatFormatting.DARK_GRAY), true);
                    return;
                }

                // The selected protection is found only after the CYCLE branch, so a cycle never
                // triggers a power.
                DP dp = moves.get(selectedIndex(s, moves));
                // A release acts only for Far Sight and for a timed Soul Language hold; releasing
                // any other move does nothing.
                if (action == HOLD_END) {
                    if (dp == DP.FAR_SIGHT) stopSight(player, s);
                    // Releasing a Soul Language hold calls over a radius that grew with the hold time.
                    if (dp == DP.SOUL_LANGUAGE && s.soulHoldSince >= 0) {
                        // Start time is backdated by 6 ticks, so elapsed ticks / 20 is never below
                        // 0.3 s. Example: released 20 ticks after the press gives 26 ticks, 1.3 s,
                        // and a radius of 4 + 8 × 1.3 = 14.4, capped by area_max.
                        float seconds = (player.level().getGameTime() - s.soulHoldSince) / 20f;
                        // Reset to -1 so a second release does not call again.
                        s.soulHoldSince = -1;
                        soulArea(player, s, soulRadius(seconds), player.isShiftKeyDown());
                    }
                    return;
                }
                // Only HOLD_START counts as holding; TAP and unknown codes take the tap path
                // below.
                boolean holding = action == HOLD_START;

                // With more than one move a Soul Language hold calls at full radius at once;
                // otherwise the hold starts timing until its release.
                if (dp == DP.SOUL_LANGUAGE && holding) {
                    // soulRadius(99) is 4 + 792, so the config cap area_max decides the radius.
                    if (moves.size() > 1) soulArea(player, s, soulRadius(99), false);
                    else s.soulHoldSince = player.level().getGameTime() - 6;
                    return;
                }

                // A Soul Language hold has already returned above, so SOUL_LANGUAGE here is a tap.
                // A protection not listed in this switch does nothing.
                switch (dp) {
                    case JUDGEMENT -> judgement(player, s);
                    case FAR_SIGHT -> {
                        // A second press ends the sight.
                        if (s.farSight) stopSight(player, s);
                        else startSight(player, s, holding);
                    }
                    case SWORD_SAINT -> swordStroke(player, s);
                    case DEATH_GOD -> tearWounds(player, s);
                    // Holding raises a wall; a tap stomps.
                    case EARTH_SPIRITS -> { if (holding) earthWall(player, s); else caveIn(player, s); }
                    case AIR_DASHING -> Saint.toggleAir(player, s);
                    case WIND_EVASION -> liftWind(player, s);
                    case CLOUDS -> cloudStep(player, s);
                    case AMBUSHING -> vanish(player, s);
                    case COERCION -> Orders.ask(player, s);
                    case MIND_CHANGING -> changeMind(player, s);
                    case SOUL_LANGUAGE -> askAnimal(player, s, player.isShiftKeyDown());
                    // lookedAtPlayer can return null, and that null goes to Speech as is.
                    // Telepathy reaches 64 blocks, mindspeak 16.
                    case TELEPATHY -> Speech.telepathy(player, s, lookedAtPlayer(player, 64));
                    case MINDSPEAK -> Speech.mindspeak(player, s, lookedAtPlayer(player, 16));
                    case LIGHT_DISENTANGLEMENT -> bindLight(player, s);
                    case REMINISCENCE -> remember(player, s);
                    case BALL_BALANCING -> turnBall(player, s);
                    case DRAFTS -> draft(player, s);
                    case ARROW_STRIKING -> chooseMark(player, s);
                    case USURPATION -> usurp(player, s);
                }
            }
        }
    }

    // ---- shared ----

    static DamageSource strike(LivingEntity caster) {
        // wave and quake use this so damage is credited to the caster, whether a player or a mob.
        return caster instanceof Player p ? caster.damageSources().playerAttack(p) : caster.damageSources().mobAttack(caster);
    }

    /** A mob caster only hits players and its own target; any other caster hits everything. */
    static boolean fair(LivingEntity caster, LivingEntity victim) {
        // For example, a zombie caster targeting a villager can hit that villager and any player,
        // but not a nearby cow.
        return !(caster instanceof Mob m) || victim instanceof Player || victim == m.getTarget();
    }

    /** True if the ability is not on cooldown; otherwise tell the player how long is left. */
    static boolean ready(ServerPlayer player, State s, String key) {
        // s.ready holds the absolute game tick at which each key frees up. A missing key reads as
        // 0, so it is ready. The remaining time rounds up to whole seconds: 21 ticks left gives
        // (21 + 19) / 20 = 2, and 20 ticks gives 1.
        long now = player.level().getGameTime();
        long until = s.ready.getOrDefault(key, 0L);
        if (now < until) {
            player.displayClientMessage(Component.translatable("divine.reauthdivine.cooldown_left", (until - now + 19) / 20)
                    .withStyle(ChatFormatting.DARK_GRAY), true);
            return false;
        }
        return true;
    }

    static void cooldown(ServerPlayer player, State s, String key, String cfgSeconds) {
        // The end tick is written here and read by ready. Most powers call this only after finding
        // a target, so a miss costs nothing. The same duration is sent to the client for its HUD
        // clock.
        int t = DivineConfig.ticks(cfgSeconds);
        s.ready.put(key, player.level().getGameTime() + t);
        DivineNet.fxTo(player, "cd:" + key, -1, 0, 0, 0, 0, t); // cooldown clock on this player's HUD
    }

    /** Clears the fall distance and forgives fall damage for the given number of ticks. */
    private static void forgiveFall(ServerPlayer player, State s, int ticks) {
        // Zeroing fallDistance drops the fall already built up. The max keeps a longer grant: with
        // 1100 stored, now 1000 and 30 ticks, it stays 1100 instead of shrinking to 1030.
        player.fallDistance = 0;
        s.fallForgivenUntil = Math.max(s.fallForgivenUntil, player.level().getGameTime() + ticks);
    }

    /** The player being looked at within range, or null. */
    static Player lookedAtPlayer(ServerPlayer player, double range) {
        // Returns null when nothing qualifies.
        LivingEntity hit = lookedAt(player, range, true);
        return hit instanceof Player p ? p : null;
    }

    /**
     * Candidates must lie inside a cone around the look direction whose cosine is over 0.95, about
     * 18 degrees, and within range of the eye. The one most aligned with the look wins, not the
     * nearest. It also needs line of sight. Returns null if none qualifies.
     */
    static LivingEntity lookedAt(ServerPlayer player, double range, boolean playersOnly) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        LivingEntity best = null;
        double bestDot = 0.95;
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(range),
                e -> e != player && e.isAlive() && !e.isSpectator() && (!playersOnly || e instanceof Player))) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            // The query box is a cube, so its corners reach beyond range; this drops them.
            if (to.lengthSqr() > range * range) continue;
            double dot = to.normalize().dot(look);
            // Line of sight is tested only for candidates that would beat the current best, which
            // avoids raycasts for the rest.
            if (dot > bestDot && player.hasLineOfSight(e)) { bestDot = dot; best = e; }
        }
        return best;
    }

    // ---- powers ----

    private static void judgement(ServerPlayer player, State s) {
        // The cooldown starts only once a target is found, so looking at nothing wastes no charge.
        if (!ready(player, s, "judgement")) return;
        LivingEntity target = lookedAt(player, DivineConfig.v("judgement.range"), false);
        if (target == null) return;
        cooldown(player, s, "judgement", "judgement.cooldown_seconds");
        Discover.notice(player, DP.JUDGEMENT);

        // A player target for whom DivineConfig.bearer is true is sent with an empty list and the
        // shielded flag, so its protections are not listed.
        boolean shielded = target instanceof Player tp && DivineConfig.bearer(tp);
        List<DivineProtection> theirs = shielded ? List.of()
                : target instanceof Player tp ? DivineData.owned(tp) : MobDivine.owned(target);
        DivineNet.judge(player, target, theirs, shielded);
        DivineNet.fxTo(player, "judge", target.getId(), target.getX(), target.getY(), target.getZ(),
                Tints.of(DP.JUDGEMENT), 0f);
        DivineNet.pose(player, "point");
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    private static boolean falling(ServerPlayer player) {
        // Falling means airborne with more than one block of fall distance, and not in water,
        // flying or gliding. It both blocks starting the sight and ends an open one.
        return !player.onGround() && player.fallDistance > 1.0f
                && !player.isInWater() && !player.getAbilities().flying && !player.isFallFlying();
    }

    private static void startSight(ServerPlayer player, State s, boolean hold) {
        // Pressing while a sight is already open or while falling does nothing.
        if (s.farSight || falling(player)) return;
        s.farSight = true;
        s.farSightHeld = hold;
        s.farSightSince = player.level().getGameTime();
        // The anchor is where stopSight returns the body and where tickFarSight pulls it back to.
        s.farSightAnchor = player.position();
        Discover.notice(player, DP.FAR_SIGHT);
        DivineNet.fx(player, "sight_open", Tints.of(DP.FAR_SIGHT), 0);
        DivineNet.pose(player, "brow");
    }

    /** Ends Far Sight: restores the speed and returns the body to where the sight began. */
    static void stopSight(ServerPlayer player, State s) {
        if (!s.farSight) return;
        s.farSight = false;
        // A value of 0 cancels the -1.0 total multiplier that tickFarSight applies, so normal
        // walking speed returns.
        Mods.set(player, Attributes.MOVEMENT_SPEED, Mods.FARSIGHT, "far-sight", 0.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        DivineNet.fxTo(player, "sight_close", player.getId(), player.getX(), player.getY(), player.getZ(),
                Tints.of(DP.FAR_SIGHT), 0f);
        FarSightServer.close(player);
        // A dead or spectating body is not moved. fallDistance is cleared first so the body does
        // not carry fall distance gathered while watching.
        if (!player.isDeadOrDying() && !player.isSpectator()) {
            player.fallDistance = 0;
            Vec3 home = s.farSightAnchor != null ? s.farSightAnchor : player.position();
            player.connection.teleport(home.x, home.y, home.z, player.getYRot(), player.getXRot());
        }
        // Cleared so the next startSight sets a fresh anchor.
        s.farSightAnchor = null;
    }

    /**
     * The resend runs even when no sight is open. Everything after the early return needs
     * farSight.
     */
    static void tickFarSight(ServerPlayer player, State s) {
        FarSightServer.tickResend(player);
        if (!s.farSight) return;
        long now = player.level().getGameTime();
        // The time limit is measured from farSightSince. With max 600 ticks and a start at 1000,
        // the sight ends on the tick where now reaches 1601.
        long max = DivineConfig.ticks("far_sight.max_seconds");
        // ends when the power is lost, time runs out, or the body is hurt, dies or falls
        boolean recall = !DP.FAR_SIGHT.heldBy(player)
                || now - s.farSightSince > max
                || player.hurtTime > 0 || player.isDeadOrDying() || falling(player);
        if (recall) { stopSight(player, s); return; }

        // keep the body at its anchor while watching
        if (s.farSightAnchor != null
                && (player.position().distanceToSqr(s.farSightAnchor) > 9
                    || player.getY() < player.level().getMinBuildHeight() - 8)) {
            player.fallDistance = 0f;
            player.connection.teleport(s.farSightAnchor.x, s.farSightAnchor.y, s.farSightAnchor.z,
                    player.getYRot(), player.getXRot());
        }
        // A -1.0 total multiplier scales speed by zero. It is set again on every tick while the
        // sight is open.
        Mods.set(player, Attributes.MOVEMENT_SPEED, Mods.FARSIGHT, "far-sight", -1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Horizontal motion is removed and upward motion cut to zero. Downward motion is kept, so
        // gravity still acts and falling() can end the sight.
        player.setDeltaMovement(0, Math.min(0, player.getDeltaMovement().y), 0);
        FarSightServer.tick(player);

        // Markers are sent only every 10 ticks. They cover entities around FarSightServer.eye
        // rather than around the body, and stop after 40.
        if (player.tickCount % 10 != 0) return;
        int shown = 0;
        double r = DivineConfig.v("far_sight.range");
        Vec3 eye = FarSightServer.eye(player);
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, eye).inflate(r), e -> e != player && e.isAlive() && !e.isSpectator())) {
            DivineNet.fxTo(player, "sight", e.getId(), e.getX(), e.getY(), e.getZ(), Tints.of(DP.FAR_SIGHT), 0f);
            if (++shown >= 40) break;
        }
        // tells the client the sight is still on
        DivineNet.fxTo(player, "sight_on", -1, player.getX(), player.getY(), player.getZ(),
                Tints.of(DP.FAR_SIGHT), 0f);
    }

    private static void chooseMark(ServerPlayer player, State s) {
        // Using the power with nothing in sight clears the mark (-1).
        LivingEntity target = lookedAt(player, 64.0, false);
        if (target == null) {
            s.arrowMark = -1;
            player.displayClientMessage(Component.translatable("divine.reauthdivine.arrow_striking.unmarked"), true);
            return;
        }
        s.arrowMark = target.getId();
        // The mark expires at an absolute game tick.
        s.arrowMarkUntil = player.level().getGameTime() + DivineConfig.ticks("arrow_striking.mark_seconds");
        player.displayClientMessage(Component.translatable("divine.reauthdivine.arrow_striking.marked", target.getDisplayName()), true);
        DivineNet.fxTo(player, "lock", target.getId(), target.getX(), target.getY(), target.getZ(),
                Tints.of(DP.ARROW_STRIKING), 0f);
        DivineNet.pose(player, "point");
        Discover.notice(player, DP.ARROW_STRIKING);
    }

    /** Marks the looked-at target for Usurpation if it has any protection to take. */
    private static void usurp(ServerPlayer player, State s) {
        // The cooldown starts once a target is found, even if the target has nothing to take.
        if (!ready(player, s, "usurpation")) return;
        LivingEntity target = lookedAt(player, DivineConfig.v("usurpation.range"), false);
        if (target == null) return;
        cooldown(player, s, "usurpation", "usurpation.cooldown_seconds");
        Discover.notice(player, DP.USURPATION);
        DivineNet.pose(player, "point");
        // A player target for whom DivineConfig.shielded is true counts as having nothing. A mob
        // is checked through MobDivine.
        boolean has = target instanceof Player tp
                ? !DivineConfig.shielded(tp) && !DivineData.owned(tp).isEmpty()
                : !MobDivine.owned(target).isEmpty();
        if (!has) {
            // The old mark is dropped, so a failed attempt does not leave an earlier target
            // marked.
            s.usurpTarget = null;
            player.displayClientMessage(Component.translatable("divine.reauthdivine.usurpation.nothing",
                    target.getDisplayName()).withStyle(ChatFormatting.DARK_GRAY), true);
            return;
        }
        s.usurpTarget = target.getUUID();
        player.displayClientMessage(Component.translatable("divine.reauthdivine.usurpation.marked",
                target.getDisplayName()).withStyle(ChatFormatting.DARK_PURPLE), true);
        DivineNet.fxTo(player, "lock", target.getId(), target.getX(), target.getY(), target.getZ(),
                Tints.of(DP.USURPATION), 0f);
    }

    /** A sword stroke along the look line that hurts everything close to it. */
    private static void swordStroke(ServerPlayer player, State s) {
        // The sword check comes before ready, so without a sword neither a message nor a cooldown
        // happens.
        if (!Weapons.isSword(player.getMainHandItem())) return; // needs a sword in hand
        if (!ready(player, s, "sword_saint")) return;
        cooldown(player, s, "sword_saint", "sword_saint.strike_cooldown_seconds");
        double range = DivineConfig.v("sword_saint.strike_range");
        // The stroke starts 0.3 blocks below the eye.
        Vec3 from = player.getEyePosition().subtract(0, 0.3, 0);
        Vec3 dir = player.getLookAngle();
        Vec3 to = from.add(dir.scale(range));
        // The box around the whole segment is only a coarse filter; the loop does the exact test.
        AABB box = new AABB(from, to).inflate(1.2);
        float dmg = (float) DivineConfig.v("sword_saint.strike_damage");
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive())) {
            // the blade is a segment, not a wall: it should take what it's drawn across, nothing behind it
            Vec3 c = e.getBoundingBox().getCenter();
            // t is how far along the look line the centre lies. Example: with range 6, a centre at
            // t = 4 that sits 1.0 off the line, on an entity 0.6 wide, is within 1.3 + 0.3 = 1.6
            // and is hit; a centre at t = 7 is skipped.
            double t = c.subtract(from).dot(dir);
            if (t < 0 || t > range) continue;
            if (c.distanceTo(from.add(dir.scale(t))) > 1.3 + e.getBbWidth() * 0.5) continue;
            // Each entity is hurt at most once per stroke, with the same damage at any distance.
            e.hurt(player.damageSources().playerAttack(player), dmg);
        }
        player.swing(InteractionHand.MAIN_HAND, true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 1.0f, 0.6f);
        Discover.notice(player, DP.SWORD_SAINT);
        // The effect is placed at the far end of the stroke, and its size is the range.
        DivineNet.fxPoint(player, "saint_stroke", to, 0xFFFFFF, (float) range);
        DivineNet.pose(player, "stroke");
    }

    private static void tearWounds(ServerPlayer player, State s) {
        if (!ready(player, s, "death_god")) return;
        // Zero means nothing was torn, so no cooldown is spent and no effects are sent.
        int burst = Marks.tearAll(player);
        if (burst == 0) return;
        cooldown(player, s, "death_god", "death_god.burst_cooldown_seconds");
        Discover.notice(player, DP.DEATH_GOD);
        DivineNet.fx(player, "death_pulse", Tints.of(DP.DEATH_GOD), burst);
        DivineNet.pose(player, "clench");
    }

    /** A stomp: running sends a wave ahead, standing makes the ground quake around. */
    private static void caveIn(ServerPlayer player, State s) {
        // The stomp needs the ground, and the cooldown is taken before the six-tick delay.
        if (!player.onGround()) return;
        if (!ready(player, s, "earth_stomp")) return;
        cooldown(player, s, "earth_stomp", "earth_spirits.stomp_cooldown_seconds");
        DivineNet.fx(player, "stomp_up", 0xB98A55, 0);
        // Read the stance now; the stomp lands six ticks later, when it may have changed.
        boolean charging = player.isSprinting();
        // Only the horizontal part of the look is kept, and dir is fixed at the press.
        Vec3 dir = new Vec3(player.getLookAngle().x, 0, player.getLookAngle().z);
        Later.run(6, () -> {
            if (player.isRemoved()) return;
            // Looking almost straight up or down leaves a horizontal length of 0.01 or less, so
            // even a sprinting stomp becomes a quake.
            if (charging && dir.lengthSqr() > 1.0e-4) wave(player, dir.normalize());
            else quake(player);
        });
        Discover.notice(player, DP.EARTH_SPIRITS);
    }

    /** A running stomp: the ground rises step by step along dir and throws up whatever stands on it. */
    static void wave(LivingEntity player, Vec3 dir) {
        // The caster may be any living entity, so mobs can use this; fair limits whom a mob hits.
        // The level must be a ServerLevel for the cast.
        ServerLevel level = (ServerLevel) player.level();
        double len = DivineConfig.v("earth_spirits.wave_length");
        float dmg = (float) DivineConfig.v("earth_spirits.wave_damage");
        Vec3 c = player.position();
        int floorY = player.blockPosition().getY();
        // side is dir turned 90 degrees on the horizontal plane, used to spread each step
        // sideways.
        Vec3 side = new Vec3(-dir.z, 0, dir.x);
        // Shared by every step, so an entity standing along the path is hit only once per wave.
        Set<Integer> hit = new HashSet<>();
        level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 0.8f, 0.5f);

        // Step i runs i ticks later, i blocks from the position captured at the call. The wave has
        // floor(wave_length) steps.
        for (int i = 1; i <= (int) len; i++) {
            final int s = i;
            Later.run(s, () -> {
                Vec3 at = c.add(dir.scale(s));
                // Example: step 10 has half width 1.2, giving samples at w = -1.2, -0.3 and 0.6.
                double half = 0.8 + s * 0.04; // widens with distance

                for (double w = -half; w <= half; w += 0.9) {
                    Vec3 p = at.add(side.scale(w));
                    int x = (int) Math.floor(p.x), z = (int) Math.floor(p.z);
                    // the top block of this column near the caster's feet
                    for (int dy = 1; dy >= -2; dy--) {
                        BlockPos bp = new BlockPos(x, floorY - 1 + dy, z);
                        if (level.getBlockState(bp.above()).isAir() && !level.getBlockState(bp).isAir()) {
                            BlockState st = level.getBlockState(bp);
                            if (st.hasBlockEntity() || !st.isSolidRender(level, bp)) break;
                            // The chunk flies a little forward along dir and upward between 0.38
                            // and 0.58.
                            EarthChunk.pop(level, bp, st, dir.scale(0.06).add(0, 0.38 + level.random.nextDouble() * 0.2, 0));
                            break;
                        }
                    }
                }
                // one plume every third step
                if (s % 3 == 0) DivineNet.fxAt(level, at.x, at.y, at.z, "earth_rise", 0xB98A55, 0);

                // what stood on it is thrown up and forward
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(at, at).inflate(half + 0.6, 1.5, half + 0.6),
                        e -> e != player && e.isAlive() && fair(player, e) && !hit.contains(e.getId()))) {
                    hit.add(e.getId());
                    e.hurt(strike(player), dmg);
                    e.setDeltaMovement(e.getDeltaMovement().add(dir.scale(0.5)).add(0, 0.55, 0));
                    e.hurtMarked = true;
                }
            });
        }
    }

    /** A standing stomp: rings of rising ground spread out from the caster, throwing grounded targets up and away. */
    static void quake(LivingEntity player) {
        ServerLevel level = (ServerLevel) player.level();
        double r = DivineConfig.v("earth_spirits.stomp_radius");
        float dmg = (float) DivineConfig.v("earth_spirits.stomp_damage");
        Vec3 c = player.position();
        int floorY = player.blockPosition().getY();

        // Damage falls off with distance from the centre.
        Set<Integer> hit = new HashSet<>();
        level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 0.7f, 0.6f);
        DivineNet.fxAt(level, c.x, c.y, c.z, "cave_in", 0xB98A55, (float) r);
        for (int ring = 1; ring <= (int) Math.ceil(r); ring++) {
            final int r0 = ring;
            Later.run((ring - 1) * 2, () -> { // outward, so the crack actually travels
                // Example: ring 1 gets the minimum of 6 points, and ring 3 gets round(6π) = 19.
                // The 0.37 × ring offset turns each ring so its points do not line up with the
                // last.
                int pts = Math.max(6, (int) Math.round(2 * Math.PI * r0));
                for (int i = 0; i < pts; i++) {
                    double a = 2 * Math.PI * i / pts + r0 * 0.37;
                    int x = (int) Math.floor(c.x + Math.cos(a) * r0);
                    int z = (int) Math.floor(c.z + Math.sin(a) * r0);
                    // the top block under this point, near the caster's feet
                    BlockPos top = null;
                    for (int dy = 1; dy >= -2; dy--) {
                        BlockPos p = new BlockPos(x, floorY - 1 + dy, z);
                        if (level.getBlockState(p.above()).isAir() && !level.getBlockState(p).isAir()) { top = p; break; }
                    }
                    // Columns with no block topped by air in the four levels scanned are skipped.
                    if (top == null) continue;
                    BlockState st = level.getBlockState(top);
                    if (st.hasBlockEntity() || !st.isSolidRender(level, top)) continue;
                    Vec3 out = new Vec3(Math.cos(a), 0, Math.sin(a)).scale(0.04);
                    EarthChunk.pop(level, top, st, new Vec3(out.x, 0.32 + level.random.nextDouble() * 0.18, out.z));
                }
                // hit what stands on this ring
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        player.getBoundingBox().inflate(r0 + 1, 1.5, r0 + 1),
                        e -> e != player && e.isAlive() && e.onGround() && fair(player, e) && !hit.contains(e.getId()))) {
                    double d = e.position().distanceTo(c);
                    // Only entities within the ring's band, from r0 - 1.4 to r0 + 0.6, are hit.
                    // Bands of neighbouring rings overlap, and the hit set keeps each entity to
                    // one hit.
                    if (d > r0 + 0.6 || d < r0 - 1.4) continue;
                    hit.add(e.getId());
                    // Example: with radius 5 and d = 3, damage is dmg × (1 - 3/6) = half. Dividing
                    // by r + 1 keeps the factor above zero for anything inside the band.
                    e.hurt(strike(player), dmg * (float) (1.0 - d / (r + 1)));
                    Vec3 away = e.position().subtract(c).normalize();
                    // Adds an outward push of 0.3 and a lift of 0.55.
                    e.push(away.x * 0.3, 0.55, away.z * 0.3);
                    e.hurtMarked = true;
                }
                // The pitch rises by 0.05 per ring.
                level.playSound(null, BlockPos.containing(c),
                        SoundEvents.ROOTED_DIRT_BREAK, SoundSource.BLOCKS, 0.8f, 0.5f + r0 * 0.05f);
            });
        }
    }

    /**
     * The held form of Earth Spirits: it needs the ground, and the wall lasts
     * earth_spirits.wall_seconds.
     */
    private static void earthWall(ServerPlayer player, State s) {
        if (!player.onGround()) return;
        if (!ready(player, s, "earth_wall")) return;
        cooldown(player, s, "earth_wall", "earth_spirits.wall_cooldown_seconds");
        Walls.raise((ServerLevel) player.level(), player, DivineConfig.ticks("earth_spirits.wall_seconds"));
        Discover.notice(player, DP.EARTH_SPIRITS);
    }

    /**
     * Passive.refresh is called now, with windLiftedUntil set, and again one tick after the lift
     * ends. The delayed call rereads State by UUID.
     */
    private static void liftWind(ServerPlayer player, State s) {
        if (!ready(player, s, "wind_evasion")) return;
        cooldown(player, s, "wind_evasion", "wind_evasion.cooldown_seconds");
        int t = DivineConfig.ticks("wind_evasion.burst_seconds");
        s.windLiftedUntil = player.level().getGameTime() + t;
        Passive.refresh(player, s);
        // A mount gets the speed boost too, for the same time.
        if (player.getVehicle() instanceof LivingEntity mount) {
            Mods.set(mount, Attributes.MOVEMENT_SPEED, Mods.MOUNT, "wind lifted",
                    DivineConfig.v("wind_evasion.burst_speed"), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            Later.run(t, () -> Mods.set(mount, Attributes.MOVEMENT_SPEED, Mods.MOUNT, "wind lifted",
                    0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        // The +1 makes the second refresh run after windLiftedUntil has passed.
        Later.run(t + 1, () -> { // refresh again once the lift has ended
            if (!player.isRemoved()) Passive.refresh(player, State.of(player.getUUID()));
        });
        player.level().playSound(null, player.blockPosition(), SoundEvents.ELYTRA_FLYING,
                SoundSource.PLAYERS, 0.5f, 1.4f);
        Discover.notice(player, DP.WIND_EVASION);
        DivineNet.fx(player, "wind_lift", Tints.of(DP.WIND_EVASION), t);
        DivineNet.pose(player, "lift");
    }

    /**
     * Works only in the air. It keeps upward motion and cancels falling, and hurtMarked sends the
     * new velocity to the client.
     */
    private static void cloudStep(ServerPlayer player, State s) {
        if (player.onGround()) return; // clouds are for falling
        if (!ready(player, s, "clouds")) return;
        cooldown(player, s, "clouds", "clouds.step_cooldown_seconds");
        s.cloudUntil = player.level().getGameTime() + DivineConfig.ticks("clouds.step_seconds");
        Vec3 m = player.getDeltaMovement();
        player.setDeltaMovement(m.x, Math.max(0, m.y), m.z);
        player.hurtMarked = true;
        // forgive the fall for the step and a little after it
        forgiveFall(player, s, DivineConfig.ticks("clouds.step_seconds") + 40);
        Discover.notice(player, DP.CLOUDS);
        DivineNet.fx(player, "cloud_step", 0xFFFFFF, DivineConfig.ticks("clouds.step_seconds"));
    }

    /**
     * Anything looked at within 32 blocks becomes the prey. Otherwise the passive mode is toggled,
     * which checks no cooldown and sets none.
     */
    private static void vanish(ServerPlayer player, State s) {
        LivingEntity lastTarget = lookedAt(player, 32, false);
        long now = player.level().getGameTime();
        // with nothing in sight, toggle the passive mode instead
        if (lastTarget == null) {
            s.ambushPassive = !s.ambushPassive;
            player.displayClientMessage(Component.translatable(s.ambushPassive
                    ? "divine.reauthdivine.ambushing.passive_on" : "divine.reauthdivine.ambushing.passive_off"), true);
            return;
        }
        if (!ready(player, s, "ambushing")) return;
        cooldown(player, s, "ambushing", "ambushing.vanish_cooldown_seconds");
        s.ambushTarget = lastTarget.getId();
        // Prey and vanish times are stored as absolute end ticks, each from its own config key.
        s.ambushTargetUntil = now + DivineConfig.ticks("ambushing.prey_seconds");
        s.vanishedUntil = now + DivineConfig.ticks("ambushing.vanish_seconds");
        player.displayClientMessage(Component.translatable("divine.reauthdivine.ambushing.marked", lastTarget.getDisplayName()), true);
        DivineNet.fxTo(player, "prey", lastTarget.getId(), lastTarget.getX(), lastTarget.getY(), lastTarget.getZ(), 0x8A8F98, 0f);
        Discover.notice(player, DP.AMBUSHING);
        DivineNet.pose(player, "cloak");
    }

    /**
     * Only a Mob that DivineConfig.shielded does not cover can be turned. Its new target is a
     * random non-player living entity within 12 blocks of it. With none around, no cooldown is
     * spent.
     */
    private static void changeMind(ServerPlayer player, State s) {
        if (!ready(player, s, "mind_changing")) return;
        LivingEntity target = lookedAt(player, 16, false);
        if (!(target instanceof Mob mob) || DivineConfig.shielded(target)) return;
        List<LivingEntity> others = mob.level().getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(12), e -> e != player && e != mob && e.isAlive() && !(e instanceof Player));
        if (others.isEmpty()) return;
        cooldown(player, s, "mind_changing", "mind_changing.cooldown_seconds");
        mob.setTarget(others.get(mob.getRandom().nextInt(others.size())));
        Discover.notice(player, DP.MIND_CHANGING);
        DivineNet.fx(mob, "mindchange", 0xE9A6FF, 0);
        DivineNet.pose(player, "temple");
    }

    /**
     * Tapping Soul Language speaks to one looked-at Animal; sneaking sends it away instead. Other
     * targets are ignored and cost no strain.
     */
    private static void askAnimal(ServerPlayer player, State s, boolean dismiss) {
        LivingEntity target = lookedAt(player, DivineConfig.v("soul_language.range"), false);
        if (!(target instanceof Animal beast)) return;
        speakTo(player, beast, dismiss);
        Discover.notice(player, DP.SOUL_LANGUAGE);
        strain(player, s, 1);
    }

    /** How far a held call carries: grows with the hold time, capped by the config. */
    static float soulRadius(float seconds) {
        return (float) Math.min(DivineConfig.v("soul_language.area_max"), 4.0 + 8.0 * seconds);
    }

    /**
     * The box is inflated 6 blocks vertically, then a true 3D distance limit is applied. Effects
     * play even when no animal is near, but with none there is no discovery and no strain.
     */
    private static void soulArea(ServerPlayer player, State s, float radius, boolean dismiss) {
        List<Animal> nearby = player.level().getEntitiesOfClass(Animal.class,
                player.getBoundingBox().inflate(radius, 6, radius),
                e -> e.isAlive() && e.distanceTo(player) <= radius);
        DivineNet.fx(player, dismiss ? "soul_away" : "soul_wave", Tints.of(DP.SOUL_LANGUAGE), radius);
        DivineNet.pose(player, "call");
        if (nearby.isEmpty()) return;
        int shown = 0;
        for (Animal beast : nearby) {
            // Example strain: 7 animals give 1 + 7/6 = 2 uses, 13 give 3, and the 24-animal cap
            // gives 5.
            if (++shown > 24) break; // at most 24 animals
            speakTo(player, beast, dismiss);
        }
        Discover.notice(player, DP.SOUL_LANGUAGE);
        // bigger calls strain more
        strain(player, s, 1 + shown / 6);
    }

    /**
     * Dismiss cuts the animal loose. Otherwise it follows until the absolute tick now plus
     * soul_language.follow_seconds.
     */
    private static void speakTo(ServerPlayer player, Animal beast, boolean dismiss) {
        if (dismiss) {
            Mobs.dismiss(beast, player);
            DivineNet.fx(beast, "soul_cut", Tints.of(DP.SOUL_LANGUAGE), player.getId());
        } else {
            Mobs.follow(beast, player, player.level().getGameTime() + DivineConfig.ticks("soul_language.follow_seconds"));
            DivineNet.fx(beast, "soul_link", Tints.of(DP.SOUL_LANGUAGE), player.getId());
            DivineNet.pose(player, "call");
            DivineNet.fx(beast, "voice", Tints.of(DP.SOUL_LANGUAGE), player.getId());
        }
    }

    /** Counts Soul Language uses over the last 2400 ticks; going over the limit hurts the caster. */
    private static void strain(ServerPlayer player, State s, int uses) {
        long now = player.level().getGameTime();
        for (int i = 0; i < uses; i++) s.soulUses.addLast(now);
        while (!s.soulUses.isEmpty() && now - s.soulUses.peekFirst() > 2400L) s.soulUses.removeFirst();
        if (s.soulUses.size() > (int) DivineConfig.v("soul_language.strain_limit")) {
            player.hurt(player.damageSources().generic(), 1.0f);
            DivineNet.fx(player, "nosebleed", 0xB3121E, 0);
        }
    }

    /**
     * Only one bond is stored. Looking at the bonded player again unbinds them, and looking at
     * another player replaces the bond. With no player in 16 blocks, nothing changes.
     */
    private static void bindLight(ServerPlayer player, State s) {
        Player target = lookedAtPlayer(player, 16);
        if (target == null) return;
        if (target.getUUID().equals(s.lightBond)) {
            s.lightBond = null;
            DivineNet.fxAt(player.level(), player.getX(), player.getY() + 1, player.getZ(),
                    "light_unbond", 0xFFF2C0, target.getId());
            return;
        }
        s.lightBond = target.getUUID();
        Discover.notice(player, DP.LIGHT_DISENTANGLEMENT);
        DivineNet.fxAt(player.level(), player.getX(), player.getY() + 1, player.getZ(),
                "light_thread", 0xFFF2C0, target.getId());
        DivineNet.pose(player, "palm");
    }

    /**
     * The pick reaches 6 blocks and ignores fluids. The cooldown starts only when a block is hit,
     * even if it holds no memories.
     */
    private static void remember(ServerPlayer player, State s) {
        if (!ready(player, s, "reminiscence")) return;
        HitResult hit = player.pick(6.0, 1.0f, false);
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) return;
        cooldown(player, s, "reminiscence", "reminiscence.cooldown_seconds");
        BlockPos pos = bhr.getBlockPos();
        // At most reminiscence.shown lines are asked for. They go to chat below a header, while
        // "none" goes to the action bar.
        List<Component> found = Memories.read(player.level(), pos, (int) DivineConfig.v("reminiscence.shown"));
        Discover.notice(player, DP.REMINISCENCE);
        DivineNet.fxAt(player.level(), pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                "memory", 0xE8D8B0, 0);
        DivineNet.pose(player, "touch");
        if (found.isEmpty()) {
            player.displayClientMessage(Component.translatable("divine.reauthdivine.reminiscence.none")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        player.sendSystemMessage(Component.translatable("divine.reauthdivine.reminiscence.header").withStyle(ChatFormatting.GOLD));
        for (Component line : found) player.sendSystemMessage(line);
    }

    /**
     * The nearest fireball-type or thrown-item projectile in a cube of the configured range is
     * chosen. With none there, no cooldown is spent.
     */
    private static void turnBall(ServerPlayer player, State s) {
        if (!ready(player, s, "ball_balancing")) return;
        double range = DivineConfig.v("ball_balancing.range");
        Projectile best = null;
        double bestD = Double.MAX_VALUE;
        for (Projectile p : player.level().getEntitiesOfClass(
                Projectile.class,
                player.getBoundingBox().inflate(range),
                p -> p instanceof AbstractHurtingProjectile
                     || p instanceof ThrowableItemProjectile)) {
            double d = p.distanceToSqr(player);
            if (d < bestD) { bestD = d; best = p; }
        }
        if (best == null) return;
        cooldown(player, s, "ball_balancing", "ball_balancing.cooldown_seconds");
        Vec3 look = player.getLookAngle();
        // Example: a projectile moving at 0.3 with a speed setting of 2 leaves at max(0.6, 0.3) ×
        // 2 = 1.2 blocks per tick along the look.
        double speed = Math.max(0.6, best.getDeltaMovement().length()) * DivineConfig.v("ball_balancing.speed");
        best.setDeltaMovement(look.scale(speed));
        if (best instanceof AbstractHurtingProjectile f) {
            f.accelerationPower = 0.1;
        }
        // The player becomes the owner of the turned projectile.
        best.setOwner(player);
        best.hasImpulse = true;
        Discover.notice(player, DP.BALL_BALANCING);
        DivineNet.fx(best, "ball", 0xFFD36B, 0);
        DivineNet.pose(player, "palm");
    }

    /** Finds the shortest open path to the sky and shows it to the player. */
    private static void draft(ServerPlayer player, State s) {
        Level level = player.level();
        // Standing under open sky does nothing and costs no cooldown.
        if (level.canSeeSky(player.blockPosition())) return; // already in it
        if (!ready(player, s, "drafts")) return;
        cooldown(player, s, "drafts", "drafts.cooldown_seconds");

        BlockPos start = player.blockPosition();
        int range = (int) DivineConfig.v("drafts.range");
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        cameFrom.put(start, start);
        open.add(start);
        BlockPos exit = null;
        while (!open.isEmpty() && cameFrom.size() < 150_000) {
            BlockPos at = open.poll();
            // The start is skipped by reference; the sky check above already rules it out.
            if (at != start && level.canSeeSky(at)) { exit = at; break; }
            for (Direction d : Direction.values()) {
                BlockPos n = at.relative(d);
                if (cameFrom.containsKey(n)
                        || Math.abs(n.getX() - start.getX()) > range
                        || Math.abs(n.getY() - start.getY()) > range
                        || Math.abs(n.getZ() - start.getZ()) > range) continue;
                if (!airy(level, n)) continue;
                cameFrom.put(n, at);
                open.add(n);
            }
        }
        if (exit == null) {
            player.displayClientMessage(Component.translatable(
                    cameFrom.size() < 27 ? "divine.reauthdivine.drafts.small" : "divine.reauthdivine.drafts.none"), true);
            return;
        }

        List<BlockPos> path = new ArrayList<>();
        // The walk follows parent links from exit back to start, and the reverse makes the path
        // run start first.
        for (BlockPos at = exit; !at.equals(start); at = cameFrom.get(at)) path.add(at);
        path.add(start);
        Collections.reverse(path);

        Discover.notice(player, DP.DRAFTS);
        player.displayClientMessage(Component.translatable("divine.reauthdivine.drafts.found"), true);
        // every second block of the path, numbered in order, then the exit
        int rgb = Tints.of(DP.DRAFTS);
        int n = 0;
        // Example: a 5-block path sends its indices 0, 2 and 4 as nodes 0, 1 and 2. The exit is
        // then sent again as node 3, and draft_go as 4.
        for (int i = 0; i < path.size(); i += 2) {
            BlockPos node = path.get(i);
            DivineNet.fxTo(player, "draft_node", -1, node.getX() + 0.5, node.getY() + 0.5, node.getZ() + 0.5, rgb, n++);
        }
        DivineNet.fxTo(player, "draft_node", -1, exit.getX() + 0.5, exit.getY() + 0.5, exit.getZ() + 0.5, rgb, n);
        DivineNet.fxTo(player, "draft_go", -1, exit.getX() + 0.5, exit.getY() + 0.5, exit.getZ() + 0.5, rgb, n + 1);
        DivineNet.pose(player, "feel");
    }

    /** A block with no collision that isn't lava. */
    private static boolean airy(Level level, BlockPos pos) {
        BlockState st = level.getBlockState(pos);
        return st.getCollisionShape(level, pos).isEmpty() && !st.getFluidState().is(FluidTags.LAVA);
    }

    /** Ends Far Sight for this player. */
    static void forget(ServerPlayer player) {
        stopSight(player, State.of(player.getUUID()));
    }

    static Entity none() { return null; }
}
