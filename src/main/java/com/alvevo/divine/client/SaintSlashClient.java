/*
 * Turns named blade messages into poses, sounds, screen effects and particles, and keeps
 * per-entity state in static maps keyed by entity id, with game-time deadlines. handle writes that
 * state: swings, charges, glow, the worn flag and the raised arm. onChargeTick reads it each
 * client tick to draw swing trails and charge motes. frames queues full-screen overlay frames;
 * onTick takes one per tick and onGui draws it. A charge must begin with burst_charge, and
 * endCharge is what clears it.
 */
package com.alvevo.divine.client;

import com.alvevo.divine.DivineParticles;
import com.alvevo.divine.DivineSounds;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Client side of the Saint Slash: reacts to the server's blade messages with poses, sounds,
 * screen effects, particles and full-screen frame overlays.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class SaintSlashClient {

    /** The blade's azure light colour. */
    static final int AZURE = 0xA8DCFF;

    private SaintSlashClient() {}

    /** Entities whose blade is currently worn at the hip. */
    private static final Set<Integer> WORN = new HashSet<>();
    /** Entity id → game time until which the arm is held raised. */
    private static final Map<Integer, Long> RAISED = new HashMap<>();

    /**
     * True only while the stored deadline is later than the current game time. burst_charge with
     * look mode 2 stores Long.MAX_VALUE, so this stays true until endCharge's delayed job removes
     * the entry.
     */
    static boolean raised(net.minecraft.world.entity.Entity e) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        Long until = RAISED.get(e.getId());
        return until != null && mc.level != null && until > mc.level.getGameTime();
    }

    /** Live basic-attack swings: entityId → [startTick, move]. Each tick samples the swept blade tip. */
    private static final Map<Integer, long[]> SWINGS = new HashMap<>();
    /** Recent blade-tip points per entity, used for the swing trail. */
    private static final Map<Integer, java.util.ArrayList<net.minecraft.world.phys.Vec3>> TIP = new HashMap<>();
    // per move: the tick window in which the trail is drawn
    private static final int[] CUT_FROM = {2, 2, 2, 5}, CUT_TO = {8, 7, 9, 12};

    /**
     * Live charges — entityId → [startTick, ticksToFull, lookMode]. {@link #endCharge} clears an entry.
     */
    private static final Map<Integer, long[]> CHARGING = new HashMap<>();

    /** Ends a charge; after a short delay releases the grip pose and the raised arm. */
    static void endCharge(net.minecraft.world.entity.Entity e) {
        // The entry is removed first, so the delayed job can find a key again only if burst_charge
        // started a new charge in the meantime. A second cancel finds nothing and returns.
        long[] c = CHARGING.remove(e.getId());
        if (c == null) return;
        int id = e.getId();
        // The int id is captured rather than the entity, so the job needs no live entity when it
        // runs.
        Jobs.later(6, () -> {
            if (CHARGING.containsKey(id)) return; // a new charge began meanwhile
            Grip.stop(id);
            RAISED.remove(id);
        });
    }

    @SubscribeEvent
    public static void onChargeTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Both passes below read game time through mc.level, so nothing runs without a level or
        // while paused.
        if (mc.level == null || mc.isPaused()) return;
        // An entry is dropped once its entity is gone or the elapsed ticks pass CUT_TO. For
        // example, move 4 started at tick 100 draws from tick 105 through 112 and is removed at
        // 113, along with its trail points.
        SWINGS.entrySet().removeIf(en -> {
            net.minecraft.world.entity.Entity e = mc.level.getEntity(en.getKey());
            long started = en.getValue()[0];
            // reid_m1 clamps the stored move to 1–4, so this is always a valid index 0–3 into
            // CUT_FROM and CUT_TO.
            int move = (int) en.getValue()[1] - 1;
            if (e == null || mc.level.getGameTime() - started > CUT_TO[move]) {
                TIP.remove(en.getKey());
                return true;
            }
            // Sample the blade tip through the cut window and draw the recent points as a trail.
            if (mc.level.getGameTime() - started >= CUT_FROM[move]) {
                net.minecraft.world.phys.Vec3 tip = Grip.bladePoint(e, 26f, 0f);
                if (tip != null) {
                    java.util.ArrayList<net.minecraft.world.phys.Vec3> pts =
                            TIP.computeIfAbsent(en.getKey(), k -> new java.util.ArrayList<>());
                    pts.add(tip);
                    // The list is a sliding window that keeps only the five newest tip points.
                    if (pts.size() > 5) pts.remove(0);
                    // if CoreFx doesn't draw the trail, fall back to a line of particles
                    if (!com.alvevo.authcore.client.fx.CoreFx.trail(pts,
                            move == 3 ? 0.07f : 0.05f, 0xE8F6FF, 1.1f, 5) && pts.size() > 1) {
                        // The fallback draws four particles along the last segment, at fractions
                        // 0, 0.25, 0.5 and 0.75. The current tip is left to start the next tick's
                        // segment.
                        net.minecraft.world.phys.Vec3 prev = pts.get(pts.size() - 2);
                        for (int k = 0; k < 4; k++)
                            P.add(DivineParticles.LINE, 0xE8F6FF, 0.8f, prev.lerp(tip, k / 4.0), net.minecraft.world.phys.Vec3.ZERO);
                    }
                }
            }
            return false;
        });
        // Charges whose entity has left the level are pruned first, so the loop below never sees a
        // null entity.
        CHARGING.entrySet().removeIf(en -> mc.level.getEntity(en.getKey()) == null);
        for (var en : CHARGING.entrySet()) {
            net.minecraft.world.entity.Entity e = mc.level.getEntity(en.getKey());
            long[] c = en.getValue();
            // c[1] is at least 1, set by burst_charge. For example, start 100, full 20 and now 110
            // give fill 0.5; the value is capped at 1 once full.
            float fill = Math.min(1, (mc.level.getGameTime() - c[0]) / (float) c[1]);
            // a blade charge fills along the blade — motes rise up its length
            if (c[2] > 0) {
                // Mote count grows from 2 at fill 0 to 8 at full.
                for (int i = 0; i < 2 + (int) (6 * fill); i++) {
                    float t = mc.level.random.nextFloat();
                    // Motes spread over the first 30% of the 24-unit blade at fill 0 and over the
                    // whole length at full, so the glow climbs the blade as it charges.
                    float along = t * 24f * (0.3f + 0.7f * fill);
                    net.minecraft.world.phys.Vec3 s = Grip.bladePoint(e, along, 0f);
                    net.minecraft.world.phys.Vec3 up = Grip.bladePoint(e, along + 2f, 0f);
                    // A null point means no blade could be sampled, so the rest of this tick's
                    // motes are skipped.
                    if (s == null || up == null) break;
                    s = s.add((mc.level.random.nextDouble() - 0.5) * 0.15,
                            (mc.level.random.nextDouble() - 0.5) * 0.15,
                            (mc.level.random.nextDouble() - 0.5) * 0.15);
                    // Velocity is a quarter of the step to the point 2 units further along, which
                    // drifts each mote up the blade.
                    P.add(DivineParticles.MOTE, P.mix(AZURE, 0xFFFFFF, mc.level.random.nextFloat() * 0.6f),
                            0.8f + fill * 0.5f, s, up.subtract(s).scale(0.25));
                }
                continue;
            }
            // swing charge: motes gather into the hands
            net.minecraft.world.phys.Vec3 hands = e.position().add(0, 1.2, 0).add(e.getLookAngle().multiply(0.5, 0, 0.5));
            for (int i = 0; i < 2 + (int) (4 * fill); i++) {
                net.minecraft.world.phys.Vec3 s = P.around(hands, 1.6, -0.6, 1.6);
                // Each mote moves 12% of its offset toward the hands per step, drawing it inward.
                P.add(DivineParticles.MOTE, P.mix(AZURE, 0xFFFFFF, mc.level.random.nextFloat() * 0.5f),
                        0.9f, s, hands.subtract(s).scale(0.12));
            }
        }
    }

    static boolean wornAtHip(net.minecraft.world.entity.Entity e) { return WORN.contains(e.getId()); }

    /**
     * Maps entity id to the game time until which its blade glows; reid_stage and reid_cut set it
     * and reid_cancel clears it.
     */
    private static final Map<Integer, Long> GLOW = new HashMap<>();

    /** True while the entity's blade glow hasn't expired. */
    public static boolean glowing(net.minecraft.world.entity.Entity e) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (e == null || mc.level == null) return false;
        Long until = GLOW.get(e.getId());
        return until != null && until > mc.level.getGameTime();
    }

    /**
     * Returns false only for an unknown message name, and true once a known one is handled. The
     * meaning of f depends on the message. Effects limited to near run for the local player or
     * anyone within 48 blocks.
     */
    static boolean handle(String m, net.minecraft.world.entity.Entity e, float f) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (e == null || mc.player == null) return false;
        boolean self = e == mc.player;
        double dist = mc.player.distanceTo(e);
        boolean near = self || dist < 48;
        switch (m) {
            case "reid_hilt" -> {
                DivineAnimation.play(e.getId(), "reid_hilt");
            }
            case "reid_unleash" -> {
                DivineAnimation.play(e.getId(), "reid_draw");
                Grip.drawing(e.getId(), 12);
                if (near) {
                    // Pairs are frame index and inverted flag; one pair is shown per tick, so this
                    // plays seven ticks of overlay.
                    frames(1, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 1, 5, 1);
                    com.alvevo.authcore.client.fx.CoreFx.flash(AZURE, 0.6f, 8);
                    com.alvevo.authcore.client.fx.CoreFx.bloom(1.2f, 20);
                    com.alvevo.authcore.client.fx.CoreFx.shake(0.6f);
                }
                sound(e, DivineSounds.SAINT_UNSHEATHE.get(), 1f, 1f);
                sound(e, DivineSounds.SAINT_SUCK.get(), 1.2f, 0.6f);
            }
            case "reid_stage" -> {
                // f is truncated to the stage. Stage 2 and above hold the raised pose and glow for
                // 400 ticks. The screen effects fire only at stage exactly 2 (within 32 blocks) or
                // exactly 3 (within 64).
                int stage = (int) f;
                String pose = stage >= 2 ? "reid_raise"
                        : "reid_ready";
                DivineAnimation.play(e.getId(), pose);
                Grip.play(e.getId(), pose, 100000);
                sound(e, DivineSounds.SAINT_CHARGE.get(), 0.7f + 0.25f * stage, 0.5f + 0.2f * stage);
                if (stage >= 2) GLOW.put(e.getId(), mc.level.getGameTime() + 400);
                if (stage == 2 && dist < 32) {
                    com.alvevo.authcore.client.fx.CoreFx.desaturate(0.4f, 60);
                    com.alvevo.authcore.client.fx.CoreFx.bloom(0.9f, 60);
                }
                if (stage == 3 && dist < 64) {
                    com.alvevo.authcore.client.fx.CoreFx.burn(AZURE, self ? 0.5f : 0.8f, 80);
                    com.alvevo.authcore.client.fx.CoreFx.vignette(0x0A2440, 0.5f, 80);
                }
            }
            case "reid_cut" -> {
                int stage = (int) f;
                String pose = stage == 1 ? "reid_cut_v" : stage == 2 ? "reid_cut_d" : "reid_cut_h";
                DivineAnimation.play(e.getId(), pose);
                Grip.play(e.getId(), pose, 0);
                GLOW.put(e.getId(), mc.level.getGameTime() + 14); // blade glows during the swing
                // The effect radius grows with stage: 96 blocks for stage 1 and 160 for stage 3.
                if (dist < 64 + stage * 32) {
                    com.alvevo.authcore.client.fx.CoreFx.impact(3, 1 + stage, e.position().add(0, 1.2, 0));
                    com.alvevo.authcore.client.fx.CoreFx.shake(0.35f * stage);
                    com.alvevo.authcore.client.fx.CoreFx.zoomBlur(0.4f + 0.2f * stage, 10);
                    if (stage >= 2) frames(5, 1);
                }
            }
            case "burst_charge" -> { // packed: look * 10000 + ticks to full
                // Unpacking: f = 20030 gives look 2 and 30 ticks to full. f = 40 gives look 0 and
                // 40 ticks. f = 0 gives full 1, so the fill division in onChargeTick never divides
                // by zero.
                int look = (int) f / 10000;
                int full = Math.max(1, ((int) f % 10000));
                CHARGING.put(e.getId(), new long[]{mc.level.getGameTime(), full, look});
                if (look == 2) RAISED.put(e.getId(), Long.MAX_VALUE); // arm stays raised until the charge ends
                // Any look mode above zero takes the blade-mote branch in onChargeTick. Look 0
                // plays the gather pose, and its motes converge on the hands.
                if (look > 0)
                    Grip.play(e.getId(), "burst_stance", 100000);
                else DivineAnimation.play(e.getId(), "burst_gather");
                if (near) com.alvevo.authcore.client.fx.CoreFx.bloom(0.5f, 20);
            }
            case "burst_cancel" -> endCharge(e);
            case "reid_m1" -> { // basic attack swing, move 1–4
                // Clamping keeps the CUT arrays in range; for example, f = 7 becomes move 4 and f
                // = 0 becomes move 1.
                int move = Math.max(1, Math.min(4, (int) f));
                Grip.play(e.getId(), "reid_m1_" + move, 0);
                DivineAnimation.play(e.getId(), "reid_m1_" + move);
                // A new swing for the same entity overwrites the old entry and restarts its tick
                // window.
                SWINGS.put(e.getId(), new long[]{mc.level.getGameTime(), move});
            }
            case "burst_reach" -> { // f sizes the ring
                DivineParticle ring = P.add(DivineParticles.RIPPLE, AZURE, f,
                        e.getX(), e.getY() + 0.05, e.getZ(), 0, 0, 0);
                // P.add can return null, so the brightness is applied only to a spawned ring.
                if (ring != null) ring.bright(0.35f);
            }
            case "reid_sheathe" -> DivineAnimation.play(e.getId(), "reid_sheathe");
            case "reid_worn" -> { // > 0.5 = blade worn at the hip, otherwise not
                if (f > 0.5f) WORN.add(e.getId()); else WORN.remove(e.getId());
            }
            case "reid_tug" -> {
                // Shows frame 0 for one tick, then its inverted form for the next.
                if (near) { frames(0, 0, 0, 1);
                    com.alvevo.authcore.client.fx.CoreFx.impact(3, 2, e.position().add(0, 1.2, 0));
                    com.alvevo.authcore.client.fx.CoreFx.shake(0.3f); }
                sound(e, DivineSounds.SAINT_UNSHEATHE.get(), 1.6f, 0.45f);
            }
            case "reid_restore" -> {
                if (self) {
                    frames(1, 0, 4, 0, 5, 1);
                    com.alvevo.authcore.client.fx.CoreFx.flash(AZURE, 0.7f, 14);
                    com.alvevo.authcore.client.fx.CoreFx.bloom(1.0f, 30);
                }
                if (near) com.alvevo.authcore.client.fx.CoreFx.pillar(e.position(), 1f, 24, AZURE, 1f, 50);
            }
            case "reid_cancel" -> {
                DivineAnimation.stop(e.getId());
                Grip.stop(e.getId());
                GLOW.remove(e.getId());
            }
            default -> { return false; }
        }
        return true;
    }

    private static void frames(int... pairs) {
        // Values are taken two at a time; an odd trailing value is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) FRAMES.add(new int[] {pairs[i], pairs[i + 1]});
    }

    private static void sound(net.minecraft.world.entity.Entity e, net.minecraft.sounds.SoundEvent s,
                              float pitch, float vol) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // playLocalSound takes volume before pitch, the reverse of this helper's parameter order.
        if (mc.level != null) mc.level.playLocalSound(e.getX(), e.getY(), e.getZ(), s,
                net.minecraft.sounds.SoundSource.PLAYERS, vol, pitch, false);
    }

    // ───────────────────────── full-screen frames ─────────────────────────
    private static final ArrayDeque<int[]> FRAMES = new ArrayDeque<>();
    /**
     * Holds the frame drawn on this tick, or null when nothing is queued.
     */
    private static int[] showing;

    @SubscribeEvent
    public static void onTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        // Polling an empty queue returns null, which clears the overlay on the next tick.
        showing = FRAMES.poll();
    }

    @SubscribeEvent
    public static void onGui(net.neoforged.neoforge.client.event.RenderGuiEvent.Post event) {
        if (showing == null) return;
        net.minecraft.client.gui.GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth(), h = g.guiHeight();
        net.minecraft.resources.ResourceLocation tex = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "reauthdivine", "textures/gui/volcanica_" + showing[0] + (showing[1] == 1 ? "_inv" : "") + ".png");
        // The frame is fitted to cover the whole screen at 16:9. For w = 400 and h = 300: fw = 533
        // and fh = 299, which is below h, so fh becomes 300 and fw 533. The frame is then centred
        // at x = -66, so its sides overflow the screen.
        int fw = Math.max(w, h * 16 / 9), fh = fw * 9 / 16;
        if (fh < h) { fh = h; fw = h * 16 / 9; }
        g.pose().pushPose();
        g.pose().translate(0, 0, 500); // draw above the rest of the HUD
        // The whole 512×288 texture is stretched to fw×fh.
        g.blit(tex, (w - fw) / 2, (h - fh) / 2, fw, fh, 0, 0, 512, 288, 512, 288);
        g.pose().popPose();
    }
}
