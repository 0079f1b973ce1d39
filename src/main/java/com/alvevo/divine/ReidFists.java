package com.alvevo.divine;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.cinema.Cinema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Reid's bare-fist moves while the sword is sheathed: a five-strike chain, the
 *  rush and the leaping kick, the charged chop, and the flung body that breaks
 *  blocks in its path. */
@EventBusSubscriber(modid = "reauthdivine")
public final class ReidFists {
    private ReidFists() {}

    // Per-move lengths of the five-strike chain, in ticks.
    private static final int[] LENGTH = {8, 8, 10, 10, 12};
    // Tick of each move at which its blow lands.
    private static final int[] HIT = {3, 3, 6, 6, 5};
    private static final double[] REACH = {3.0, 3.0, 2.6, 2.4, 3.2};
    private static final float[] DAMAGE = {1f, 1f, 1f, 1f, 1.5f};
    private static final int WINDOW = 10;
    private static final int RUSH_COOLDOWN = 60;
    private static final int KICK_COOLDOWN = 60;
    private static final int CHOP_COOLDOWN = 400;
    private static final int CHARGE_FULL = 100;
    private static final float CHOP_MAX = 300f;
    private static final double LAUNCH = 3.0;
    private static final double PUSH = 1.4;
    private static final double GREED_BOOST = 1.5;
    private static final int BLOCKS = 6;
    private static final ResourceLocation GREED =
            ResourceLocation.fromNamespaceAndPath("reauthgreed", "greed");

    /** Bare fist only: Reid in the main hand and sheathed, held by a saint, Epic
     *  Fight absent, and not a spectator. */
    static boolean holds(ServerPlayer p) {
        ItemStack hand = p.getMainHandItem();
        if (!(hand.getItem() instanceof Reid) || Reid.drawn(hand)) return false;
        return Saint.isSaint(p) && !ReidCombo.epicFight() && !p.isSpectator();
    }

    /** Bare-fist force: raised by the configured minimum once Unarmed Combat is held. */
    private static float fist(ServerPlayer p) {
        return DP.UNARMED_COMBAT.heldBy(p)
                ? 1f + (float) DivineConfig.v("unarmed_combat.min_damage") : 1f;
    }

    /**
     * Action codes 17 to 22 pick the move, and any other code does nothing. Without the bare fist
     * no state is touched at all.
     */
    static void handle(ServerPlayer p, int action, int arg) {
        if (!holds(p)) return;
        State s = State.of(p.getUUID());
        switch (action) {
            case 17 -> chain(p, s);
            case 18 -> start(p, s, false, arg);
            case 19 -> start(p, s, true, arg);
            case 20 -> charge(p, s);
            case 21 -> chop(p, s);
            case 22 -> arrive(p, s);
        }
    }

    /** Grants Unarmed Combat on first bare-handed use, unless it is disabled. */
    private static void unlock(ServerPlayer p) {
        if (!DP.UNARMED_COMBAT.heldBy(p) && !DivineConfig.disabled(DP.UNARMED_COMBAT))
            Saint.bless(p, DP.UNARMED_COMBAT);
    }

    /** One left-click: the next strike in the single-target chain. */
    private static void chain(ServerPlayer p, State s) {
        long now = p.level().getGameTime();
        if (now < s.fistReadyAt || s.fistCharging || s.fistRushing) return;
        unlock(p);
        // Continues the chain only if this click comes within WINDOW ticks after the last move
        // became ready and the chain hasn't reached move 5. With move 2 ready at tick 100, a click
        // at tick 108 gives move 3, while a click at tick 111 starts over at move 1. After move 5
        // the chain always restarts.
        int move = (now - s.fistReadyAt <= WINDOW && s.fistMove < 5) ? s.fistMove + 1 : 1;
        s.fistMove = move;
        // Clicks before this tick are ignored by the check above, so LENGTH sets the pace of the
        // chain.
        s.fistReadyAt = now + LENGTH[move - 1];
        int i = move - 1;
        DivineNet.fx(p, "pose:fist_" + move, 0, 0f);
        p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS,
                0.6f, 1.1f + 0.05f * i);
        // The blow lands HIT[i] ticks later, so the player may have died, drawn the sword or
        // switched items by then. That is why both are checked again.
        Later.run(HIT[i], () -> {
            if (!p.isAlive() || !holds(p)) return;
            LivingEntity e = front(p, REACH[i], 50, null);
            if (e == null) return;
            hurt(p, e, fist(p) * DAMAGE[i]);
            if (move == 5) {
                // Only the fifth strike pushes. It uses the mild PUSH speed and never breaks
                // blocks.
                launch(e, p, away(p, e), PUSH, 0.3, false);
                p.level().playSound(null, e.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                        SoundSource.PLAYERS, 1f, 0.8f);
            } else {
                p.level().playSound(null, e.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG,
                        SoundSource.PLAYERS, 0.8f, 1f + 0.05f * i);
            }
        });
    }

    /** Starts a rush (or a leaping kick) toward the given entity id; the blow lands
     *  on arrive, within the rush's time limit. */
    private static void start(ServerPlayer p, State s, boolean kick, int target) {
        long now = p.level().getGameTime();
        if (s.fistCharging || s.fistRushing) return;
        String key = kick ? "fist_kick" : "fist_rush";
        if (!Moves.ready(p, s, key)) return;
        unlock(p);
        // The cooldown starts when the rush begins, so a rush that never arrives still costs it.
        cooldown(p, s, key, kick ? KICK_COOLDOWN : RUSH_COOLDOWN);
        s.fistRushing = true;
        s.fistRushKick = kick;
        s.fistRushTarget = target;
        // The rush must arrive within 24 ticks. After that arrive is ignored and the player tick
        // clears the rush.
        s.fistRushUntil = now + 24;
        s.fistReadyAt = now + 24;
        DivineNet.fx(p, kick ? "pose:fist_leap" : "pose:fist_rush", 0, 0f);
        p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS,
                0.7f, 0.6f);
    }

    /** The rush lands: on the chosen target if it is still in reach, otherwise on
     *  the nearest body in front. */
    private static void arrive(ServerPlayer p, State s) {
        long now = p.level().getGameTime();
        // A late or duplicate arrive does nothing. The rush flag is cleared before the blow is
        // scheduled, so it lands once.
        if (!s.fistRushing || now > s.fistRushUntil) return;
        boolean kick = s.fistRushKick;
        s.fistRushing = false;
        s.fistReadyAt = now + 9;
        DivineNet.fx(p, kick ? "pose:fist_kick" : "pose:fist_smash", 0, 0f);
        // The id may no longer resolve to an entity, and then front falls back to the nearest
        // body.
        Entity prefer = p.level().getEntity(s.fistRushTarget);
        Later.run(0, () -> {
            if (!p.isAlive() || !holds(p)) return;
            LivingEntity e = front(p, 3.5, 60, prefer);
            if (e == null) return;
            hurt(p, e, fist(p) * 2f);
            // Unlike the chain, this blow passes breaks = true, so the target is queued to smash
            // through blocks.
            launch(e, p, away(p, e), LAUNCH, kick ? 0.6 : 0.45, true);
            DivineNet.fx(e, "fist_blow", kick ? 1 : 0, p.getId());
            String scene = kick ? "reauthdivine:fist_kick" : "reauthdivine:fist_blow";
            // If playing the attacker's scene throws, the target's scene is skipped as well, but
            // the sounds below still play.
            try {
                Cinema.play(p, scene, Map.of("target", e));
                if (e instanceof ServerPlayer hit)
                    Cinema.play(hit, scene, Map.of("target", p));
            } catch (RuntimeException noScene) { // no scene could be played: the blow stands alone
            }
            p.level().playSound(null, e.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                    SoundSource.PLAYERS, 1.2f, 0.6f);
            p.level().playSound(null, e.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.PLAYERS, 1f, 0.7f);
        });
    }

    /** Begin gathering power: the hold banks a charged cleave. */
    private static void charge(ServerPlayer p, State s) {
        // A charge can only begin once the chop's cooldown has run out.
        if (s.fistCharging || s.fistRushing || !Moves.ready(p, s, "fist_chop")) return;
        unlock(p);
        s.fistCharging = true;
        s.fistChargeSince = p.level().getGameTime();
        DivineNet.fx(p, "pose:fist_charge", 0, 0f);
    }

    /** The swing: whatever is banked, spent on a wide arc. */
    private static void chop(ServerPlayer p, State s) {
        if (!s.fistCharging) return;
        s.fistCharging = false;
        long held = p.level().getGameTime() - s.fistChargeSince;
        // The cleave's power climbs geometrically from the bare fist to CHOP_MAX
        // as the hold fills.
        float base = fist(p);
        // With a base of 1: a hold of 0 ticks gives 1, 50 ticks gives 300^0.5 ≈ 17.3, and 100
        // ticks or more gives 300. The exponent is capped at 1.
        float damage = (float) (base * Math.pow(CHOP_MAX / base, Math.min(1, held / (double) CHARGE_FULL)));
        // The cooldown starts on release, not when the charge began.
        cooldown(p, s, "fist_chop", CHOP_COOLDOWN);
        s.fistReadyAt = p.level().getGameTime() + 10;
        DivineNet.fx(p, "pose:fist_chop", 0, 0f);
        DivineNet.fx(p, "fist_chop", 0, 0f);
        p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS,
                1f, 0.5f);
        Later.run(2, () -> {
            if (!p.isAlive() || !holds(p)) return;
            Vec3 eye = p.getEyePosition();
            Vec3 flat = flat(p.getLookAngle(), p);
            double cos = Math.cos(Math.toRadians(70)); // up to 70 degrees either side of the look
            for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class,
                    p.getBoundingBox().inflate(4), o -> o != p && o.isAlive())) {
                Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
                // Distance is measured from the eye to the box centre, less half the width, so
                // wide bodies count as nearer.
                if (to.length() - e.getBbWidth() / 2 > 4) continue;
                if (Math.abs(to.y) > 2.5) continue;
                Vec3 toFlat = new Vec3(to.x, 0, to.z);
                // The arc is tested on the horizontal plane only. A body straight above or below
                // passes the test.
                if (toFlat.lengthSqr() > 1.0e-4 && toFlat.normalize().dot(flat) < cos) continue;
                DivineNet.muted = true; // DivineNet stays silent while each hit lands
                // The finally block unmutes DivineNet even if a hit throws.
                try { hurt(p, e, damage); } finally { DivineNet.muted = false; }
            }
        });
    }

    /** A fist blow: damage through Saint.slay, then reset the attack cooldown. */
    private static void hurt(ServerPlayer p, LivingEntity e, float damage) {
        Saint.slay(e, p.damageSources().playerAttack(p), damage);
        p.resetAttackStrengthTicker();
    }

    /** Record when the move is ready again and tell the client. */
    private static void cooldown(ServerPlayer p, State s, String key, int ticks) {
        // Stores the absolute game tick at which the move is ready again.
        s.ready.put(key, p.level().getGameTime() + ticks);
        DivineNet.fxTo(p, "cd:" + key, -1, 0.0, 0.0, 0.0, 0, ticks);
    }

    // ---- Geometry ----

    /** The body a strike finds: {@code prefer} if it is alive and within reach,
     *  otherwise the nearest living entity in range, through walls, within
     *  {@code arc} degrees of the look. */
    @Nullable
    private static LivingEntity front(ServerPlayer p, double reach, double arc, @Nullable Entity prefer) {
        Vec3 eye = p.getEyePosition();
        // The preferred body gets one block of slack beyond reach and skips the arc test.
        if (prefer instanceof LivingEntity l && l.isAlive()
                && l.getBoundingBox().getCenter().distanceTo(eye) - l.getBbWidth() / 2 <= reach + 1)
            return l;
        Vec3 look = p.getLookAngle();
        double cos = Math.cos(Math.toRadians(arc));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(reach), o -> o != p && o.isAlive())) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            double dist = to.length() - e.getBbWidth() / 2;
            // Keeps the strictly nearest body, so on a tie the first one found wins.
            if (dist > reach || dist >= bestDist) continue;
            // Unlike the chop, this arc includes pitch, so looking up or down narrows what is
            // caught.
            if (to.lengthSqr() > 1.0e-4 && to.normalize().dot(look) < cos) continue;
            best = e;
            bestDist = dist;
        }
        return best;
    }

    private static Vec3 away(ServerPlayer p, Entity e) {
        return flat(e.position().subtract(p.position()), p);
    }

    /**
     * Returns a horizontal unit vector. A zero vector falls back to the look direction, and
     * looking straight up or down falls back to +X.
     */
    private static Vec3 flat(Vec3 v, ServerPlayer p) {
        Vec3 f = new Vec3(v.x, 0, v.z);
        if (f.lengthSqr() < 1.0e-4) f = new Vec3(p.getLookAngle().x, 0, p.getLookAngle().z);
        return f.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : f.normalize();
    }

    /** Send the target flying along {@code dir}. A player carrying Greed is thrown
     *  {@value #GREED_BOOST} times as hard and never breaks blocks; otherwise
     *  {@code breaks} queues a flight that smashes through blocks in its way. */
    private static void launch(LivingEntity e, ServerPlayer by, Vec3 dir, double speed, double lift,
                               boolean breaks) {
        boolean greed = e instanceof Player pl && AuthData.carries(pl, GREED);
        if (greed) speed *= GREED_BOOST;
        // Greed raises only the horizontal speed: a rush launch of 3.0 becomes 4.5, while the lift
        // is unchanged.
        Vec3 v = new Vec3(dir.x * speed, lift, dir.z * speed);
        e.setDeltaMovement(v);
        e.hasImpulse = true;
        e.hurtMarked = true;
        // The one-element arrays let fly update a record's values in place. Relaunching an entity
        // replaces its earlier flight.
        if (breaks && !greed) FLUNG.put(e.getUUID(), new Flight(e, by, new Vec3[]{v},
                new int[]{LAUNCH_TICKS}, new int[]{BLOCKS}));
    }

    private static final Map<UUID, Flight> FLUNG = new HashMap<>();
    /**
     * Because fly decrements before testing, a flight steps at most 29 times.
     */
    private static final int LAUNCH_TICKS = 30;

    /** Blocks this hard or harder stop a flung body. */
    private static final float BREAK_CAP = 50f;

    /** One launched body in flight. The arrays are running values written by fly. */
    private record Flight(LivingEntity body, ServerPlayer by,
                          Vec3[] velocity, int[] left, int[] budget) {}

    /** Steps every flung body once per server tick, dropping those whose flight
     *  has ended. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (FLUNG.isEmpty()) return;
        // Finished flights are removed through the iterator while the map is being walked.
        Iterator<Flight> it = FLUNG.values().iterator();
        while (it.hasNext())
            if (!fly(it.next())) it.remove();
    }

    private static boolean fly(Flight f) {
        LivingEntity e = f.body();
        Vec3 v = f.velocity()[0];
        // Unbroken, a 3.0 launch loses speed at ×0.91 per tick and drops below 0.35 after 23
        // ticks. That ends it before the tick limit does.
        if (!e.isAlive() || e.isRemoved() || --f.left()[0] <= 0 || f.budget()[0] <= 0
                || v.horizontalDistance() < 0.35
                || !(e.level() instanceof ServerLevel level)) return false;
        // The probe box moves only upward, never down, so a falling body doesn't dig into the
        // floor.
        AABB next = e.getBoundingBox().move(v.x, Math.max(0, v.y), v.z);
        // Starting 0.3 above the feet leaves the block being stood on intact.
        int y0 = Mth.floor(e.getY() + 0.3); // the lower body: the thing that bars the way
        boolean broke = false;
        // Trimming 1.0e-4 keeps a box edge lying exactly on a block boundary from reaching into
        // the next block.
        for (BlockPos pos : BlockPos.betweenClosed(
                Mth.floor(next.minX), y0, Mth.floor(next.minZ),
                Mth.floor(next.maxX - 1.0e-4), Mth.floor(next.maxY - 1.0e-4),
                Mth.floor(next.maxZ - 1.0e-4))) {
            // BLOCKS is a budget for the whole flight, not for each tick.
            if (f.budget()[0] <= 0) break;
            if (!level.isLoaded(pos)) continue;
            BlockState state = level.getBlockState(pos);
            // Blocks with no collision shape, such as plants, are passed through without breaking.
            if (state.isAir() || state.getCollisionShape(level, pos).isEmpty()) continue;
            float hardness = state.getDestroySpeed(level, pos);
            if (hardness < 0 || hardness >= BREAK_CAP) continue; // unbreakable or too hard
            // betweenClosed reuses one mutable position, so a copy is taken before it is handed
            // on.
            BlockPos at = pos.immutable();
            // The launching player is named as the breaker, so protection handlers can cancel each
            // break.
            if (NeoForge.EVENT_BUS.post(
                    new BlockEvent.BreakEvent(level, at, state, f.by())).isCanceled()) continue;
            level.destroyBlock(at, false, f.by()); // no drops
            // A chunk of the broken block is thrown along the flight.
            RandomSource r = e.getRandom();
            // The chunk takes 15% of the flight's horizontal speed with ±0.1 jitter, plus 0.25 to
            // 0.45 upward.
            EarthChunk.pop(level, at, state, new Vec3(v.x * 0.15 + (r.nextDouble() - 0.5) * 0.2,
                    0.25 + r.nextDouble() * 0.2, v.z * 0.15 + (r.nextDouble() - 0.5) * 0.2));
            f.budget()[0]--;
            broke = true;
        }
        if (broke) {
            // Speed is cut once per tick however many blocks broke in it, so 3.0 becomes 2.55.
            v = v.scale(0.85); // each break costs speed
            e.setDeltaMovement(v);
            e.hurtMarked = true;
        } else {
            // Gravity and drag, applied by hand.
            v = new Vec3(v.x * 0.91, (v.y - 0.08) * 0.98, v.z * 0.91);
        }
        f.velocity()[0] = v;
        return true;
    }

    // ---- No attacking, unarmed right-click ----

    /** Left-clicking a block with Reid in the main hand is cancelled. */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // This applies to any Reid in the main hand, drawn or not, held by a saint or not.
        if (!(event.getEntity().getMainHandItem().getItem() instanceof Reid)) return;
        event.setCanceled(true);
    }

    /** Right-clicking a block with Reid in the main hand: sneaking uses the block
     *  but not the item; otherwise the block is not used. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity().getMainHandItem().getItem() instanceof Reid)) return;
        if (event.getEntity().isShiftKeyDown()) {
            event.setUseBlock(TriState.TRUE);
            event.setUseItem(TriState.FALSE);
        } else {
            event.setUseBlock(TriState.FALSE);
        }
    }

    /** Ends a rush whose time has run out, and a charge once the bare fist no
     *  longer holds. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        State s = State.of(p.getUUID());
        // This runs for every server player each tick, holding Reid or not.
        if (s.fistRushing && p.level().getGameTime() > s.fistRushUntil) {
            s.fistRushing = false;
            DivineNet.fx(p, "fist_stop", 0, 0f);
        }
        // Letting go of Reid mid-gather ends the gathering.
        if (s.fistCharging && !holds(p)) {
            s.fistCharging = false;
            DivineNet.fx(p, "fist_stop", 0, 0f);
        }
    }
}
