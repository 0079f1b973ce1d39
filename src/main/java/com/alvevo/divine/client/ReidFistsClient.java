package com.alvevo.divine.client;

import com.alvevo.divine.DP;
import com.alvevo.divine.DivineNet;
import com.alvevo.divine.Held;
import com.alvevo.divine.Reid;
import com.alvevo.divine.ReidCombo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Sword Saint's fist moves with an undrawn Reid blade, client side. Holding attack rushes at the
 * looked-at target and lands a smash; tapping use leaps into a kick and hangs briefly; holding
 * use arms a move and releasing it roots the player. Server authority runs through
 * {@link DivineNet#saint(int, int)}.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class ReidFistsClient {
    /** Ticks a button must be held before the move commits. */
    private static final int HOLD = 9;
    /**
     * RANGE is the target search distance in blocks. Speeds are blocks per tick.
     */
    private static final double RANGE = 24.0, RUSH_SPEED = 1.7, LEAP_SPEED = 1.8, LEAP_UP = 0.45;
    /**
     * Compared against game time, so 60 ticks is three seconds at 20 ticks per second.
     */
    private static final int RUSH_COOLDOWN = 60, KICK_COOLDOWN = 60;
    /** Cut path keyframes from the shoulder: right offset, up, forward, and a yaw offset in
     *  degrees. Scaled by the entity's height on use. */
    private static final double[][] CUT = {
            {-0.42, -0.55, 0.20, 0}, {-0.25, -0.35, 0.55, 0}, {-0.05, -0.05, 0.70, 0},
            {0.20, 0.25, 0.60, 0}, {0.40, 0.50, 0.35, 0}};
    static final int RED = 0xE0141E;

    /**
     * left and right count ticks the attack and use keys are held. moving is the dash ticks left.
     */
    private static int left, right, moving;
    /**
     * Entity id of the dash target, or -1 for a straight dash.
     */
    private static int target = -1;
    private static boolean kicking, smashing;
    /** Where the dash started, and its flat direction — recorded at go() so a lost target
     *  falls back to a straight dash. */
    private static Vec3 from = Vec3.ZERO, heading = Vec3.ZERO;
    private static long rushReady, kickReady;
    /** Ticks still suspended after a kick lands. */
    private static int hang;
    private static final int HANG_TICKS = 10;
    /** Ticks the player stays rooted after a cancelled or released move. */
    private static int planted;

    private ReidFistsClient() {}

    static boolean armed(Minecraft mc) {
        LocalPlayer p = mc.player;
        if (p == null || mc.screen != null || ReidCombo.epicFight() || !Held.has(p, DP.SWORD_SAINT)) return false;
        ItemStack hand = p.getMainHandItem();
        if (!(hand.getItem() instanceof Reid) || Reid.drawn(hand)) return false;
        // shift+right-click on a block is left to the block, never a fist cast
        return !(p.isShiftKeyDown() && mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK)
                // creative: shift is vanilla fly-down—never a hand-cast mid-flight
                && !(p.getAbilities().instabuild && p.isShiftKeyDown());
    }

    /** Whether the player is rooted for an animation ("stop to hit"). */
    static boolean rooted() {
        // Holding use past HOLD roots the player until release.
        return planted > 0 || moving > 0 || hang > 0 || right >= HOLD;
    }

    /** Zeroes movement input every frame while rooted or dashing. */
    @net.neoforged.bus.api.SubscribeEvent
    public static void onMoveInput(net.neoforged.neoforge.client.event.MovementInputUpdateEvent event) {
        // Only the local player's input is cleared.
        if (!rooted() || event.getEntity() != Minecraft.getInstance().player) return;
        net.minecraft.client.player.Input in = event.getInput();
        in.leftImpulse = 0;
        in.forwardImpulse = 0;
        in.jumping = in.right = in.left = in.down = in.up = false;
        event.getEntity().setSprinting(false);
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.isPaused()) return;
        if (planted > 0) planted--;
        // one deceleration point for every rooted state outside the dash and the hang
        if (moving == 0 && hang == 0 && (planted > 0 || right >= HOLD)) {
            Vec3 m = p.getDeltaMovement();
            p.setDeltaMovement(m.x * 0.2, m.y, m.z * 0.2);
        }
        if (moving > 0) { move(p); }
        else if (hang > 0) { hang--; p.setDeltaMovement(Vec3.ZERO); p.fallDistance = 0; }

        // Counting starts only while armed. Once started it continues even if armed() turns false,
        // and go() fires only on the tick the count equals HOLD.
        if (mc.options.keyAttack.isDown()) {
            // holding past HOLD commits the rush
            if ((left > 0 || armed(mc)) && ++left == HOLD) go(p, false);
        } else {
            // releasing after HOLD sends nothing; only pre-commit releases send a cancel
            if (left > 0 && left < HOLD) { DivineNet.saint(17, -1); planted = 8; }
            left = 0;
        }
        if (mc.options.keyUse.isDown()) {
            // Message 20 is sent once, on the tick the use count reaches HOLD.
            if ((right > 0 || armed(mc)) && ++right == HOLD)
                DivineNet.saint(20, -1);
        } else {
            // tap = kick; a release after HOLD cancels the armed move
            if (right > 0) {
                // A release before HOLD is a tap and leaps into the kick. A release after HOLD
                // sends 21 and roots for 12 ticks.
                if (right < HOLD) go(p, true);
                else { DivineNet.saint(21, -1); planted = 12; }   // short ground root
            }
            right = 0;
        }
    }

    private static void go(LocalPlayer p, boolean kick) {
        long now = p.level().getGameTime();
        // A new move is refused during a dash or before its cooldown ends. The cooldown starts
        // even when no target is found.
        if (moving > 0 || now < (kick ? kickReady : rushReady)) return;
        if (kick) kickReady = now + KICK_COOLDOWN;
        else rushReady = now + RUSH_COOLDOWN;
        // both moves bind to the looked-at entity, or fly straight without one
        Entity t = pick(p);
        target = t == null ? -1 : t.getId();
        kicking = kick;
        from = p.position();
        Vec3 look = p.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves no flat direction. An untargeted dash then aims at
        // its own start and arrives at once.
        heading = flat.lengthSqr() < 1e-4 ? Vec3.ZERO : flat.normalize();
        // The dash lasts at most 12 ticks for the kick and 14 for the rush, then arrives wherever
        // it is.
        moving = kick ? 12 : 14;
        smashing = false;
        if (kick) { // the kick leaps
            p.setDeltaMovement(p.getDeltaMovement().x, LEAP_UP, p.getDeltaMovement().z);
        }
        DivineNet.saint(kick ? 19 : 18, target);
    }

    private static void move(LocalPlayer p) {
        moving--;
        // The target is looked up by id every tick. If it is gone or dead, the dash follows the
        // fixed line from the recorded start.
        Entity t = target >= 0 ? p.level().getEntity(target) : null;
        boolean stay = kicking;     // the kick keeps its own vertical velocity
        // flat distance to the finish: never drive straight at an entity and clip through it
        Vec3 goal;
        double stop;
        if (t != null && t.isAlive()) {
            goal = t.position();
            // stop short of the target's hitbox
            stop = t.getBbWidth() / 2.0 + (kicking ? 1.3 : 1.0);
        } else {
            // no live target: fly the fixed dash distance
            goal = from.add(heading.scale(kicking ? 6.0 : 7.0));
            stop = 0.3;
        }
        Vec3 to = goal.subtract(p.position());
        double flat = Math.sqrt(to.x * to.x + to.z * to.z);
        if (flat <= stop || moving <= 0) { arrive(p); return; }
        Vec3 dir = new Vec3(to.x / flat, 0, to.z / flat);
        double top = kicking ? LEAP_SPEED : RUSH_SPEED;
        // Speed is capped at the remaining distance so the last step does not overshoot.
        double speed = Math.min(top, flat - stop);
        // the rush follows the target's height
        double vy = stay ? p.getDeltaMovement().y
                : net.minecraft.util.Mth.clamp(to.y * 0.25, -0.3, 0.4);
        p.setDeltaMovement(dir.x * speed, vy, dir.z * speed);
        p.fallDistance = 0;          // no fall damage
        // Rush only. The smash animation plays once, within three full steps of the stop (5.1
        // blocks at rush speed).
        if (!stay && !smashing && flat - stop <= top * 3) {
            // swing starts about three steps out
            smashing = true;
            DivineAnimation.play(p.getId(), "fist_smash");
        }
        // The final step moves immediately because arrive() overwrites the velocity that would
        // otherwise carry it.
        if (flat - stop <= top) {
            // close enough this step: move the rest of the way and arrive now
            p.move(net.minecraft.world.entity.MoverType.SELF, p.getDeltaMovement());
            arrive(p);
        }
    }

    /** Ends the dash: the kick hangs in place, the rush keeps a little momentum; then tells the server. */
    private static void arrive(LocalPlayer p) {
        // Ending the dash here lets onTick run the kick's hang from the next tick.
        moving = 0;
        Vec3 m = p.getDeltaMovement();
        if (kicking) {
            hang = HANG_TICKS;       // the hang starts at the impact
            p.setDeltaMovement(Vec3.ZERO);
            DivineAnimation.play(p.getId(), "fist_kick");
        } else {
            // bleed horizontal speed and drop any upward velocity
            p.setDeltaMovement(m.x * 0.15, Math.min(m.y, 0.0), m.z * 0.15);
        }
        // Sent on every arrival, including timeouts and dashes with no target.
        DivineNet.saint(22, -1);
    }

    /** First living entity along the look ray within {@link #RANGE}, stopped by blocks. */
    private static Entity pick(LocalPlayer p) {
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getViewVector(1);
        Vec3 end = eye.add(look.scale(RANGE));
        // Shortening the ray to the first solid block stops entities behind walls from being
        // picked.
        HitResult wall = p.level().clip(new net.minecraft.world.level.ClipContext(
                eye, end, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, p));
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();
        // The search box is widened by 1 block. Only living, non-spectator entities other than the
        // player count, up to RANGE squared.
        EntityHitResult hit = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                p, eye, end, p.getBoundingBox().expandTowards(look.scale(RANGE)).inflate(1),
                e -> e instanceof net.minecraft.world.entity.LivingEntity && e.isAlive()
                        && !e.isSpectator() && e != p, RANGE * RANGE);
        return hit == null ? null : hit.getEntity();
    }

    /** Eleven world points along the cut path, interpolated from {@link #CUT} around the
     *  entity's body yaw. */
    static List<Vec3> chopPath(Entity e) {
        float yRot = e instanceof net.minecraft.world.entity.LivingEntity le ? le.yBodyRot : e.getYRot();
        // Height 1.8 gives scale 1. Taller or shorter entities stretch the path to match.
        double model = e.getBbHeight() / 1.8;      // scale to the entity's height
        List<Vec3> fists = new ArrayList<>();
        for (int s = 0; s <= 10; s++) {
            // Steps 0 to 10 span keyframes 0 to 4. Step 3 gives x = 1.2, so i = 1 and f = 0.2. At
            // step 10, i is clamped to 3 with f = 1, landing exactly on the last keyframe.
            double x = s / 10.0 * (CUT.length - 1);
            int i = (int) Math.min(CUT.length - 2, x);
            double f = x - i;
            double[] a = CUT[i], b = CUT[i + 1];
            double rr = net.minecraft.util.Mth.lerp(f, a[0], b[0]);
            double uu = net.minecraft.util.Mth.lerp(f, a[1], b[1]);
            double ff = net.minecraft.util.Mth.lerp(f, a[2], b[2]);
            double tilt = Math.toRadians(yRot + net.minecraft.util.Mth.lerp(f, a[3], b[3]));
            Vec3 facing = new Vec3(-Math.sin(tilt), 0, Math.cos(tilt));
            // For yaw 0, right is (-1, 0, 0), the same as P.right.
            Vec3 right = new Vec3(-Math.cos(tilt), 0, -Math.sin(tilt));
            // The path starts at shoulder height (1.4 scaled) and 0.31 to the right.
            Vec3 root = e.position().add(0, 1.4 * model, 0).add(right.scale(0.31 * model));
            fists.add(root.add(right.scale(rr * model)).add(0, uu * model, 0)
                    .add(facing.scale(ff * model)));
        }
        return fists;
    }

    /** Draws the cut path as red motes. */
    static void chopParticles(Entity e) {
        if (e == null) return;
        for (Vec3 p : chopPath(e))
            P.add(com.alvevo.divine.DivineParticles.MOTE, RED, 0.7f, p, Vec3.ZERO);
    }
}
