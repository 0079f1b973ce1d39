/*
 * Turns a named effect kind, an optional entity id, a point, a packed colour and a float magnitude
 * into client visuals. play resolves the entity and the anchor point, offers the kind to Cinematic
 * first, and otherwise hands it to dispatch, whose switch routes each kind to a private builder or
 * to another client class. The builders share the helpers sparks, windLines, earthBurst and soft,
 * and spread their work over time through Jobs.later and Jobs.over, often re-reading an entity on
 * each step so the effect follows it. The only state kept between calls is DRAFT_PATH, filled by
 * draft_node kinds that must arrive before draft_go. onJump is a separate event listener that
 * reuses the solid-air ring.
 */
package com.alvevo.divine.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineMod;
import com.alvevo.divine.DivineParticles;
import com.alvevo.divine.Held;
import com.alvevo.divine.Tints;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * Client side of the effect packets.
 *
 * <p>Each effect kind is mapped to its particles, animation or screen effect.
 * Kinds that {@code Cinematic} takes over only keep their pose here.
 */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class Fx {
    /**
     * Only static members, so the class is never instantiated.
     */
    private Fx() {}

    /**
     * Fixed fire palette, blended with P.mix in the phoenix effects; WHITE is also the usual blend
     * target that lightens a tint, as in P.mix(color, WHITE, 0.5f).
     */
    private static final int RED = 0xff3b2b;
    private static final int ORANGE = 0xff8a2a;
    private static final int GOLD = 0xffd060;
    private static final int WHITE = 0xffffff;

    /**
     * Entry point for one effect. How color and magnitude are read depends on the kind: as a tint,
     * a count, a size, a flag tested against 0.5f, another entity's id cast from the float, or
     * packed fields (see dim_slash). Nothing happens when no client level is loaded, so every
     * branch below may assume mc.level is non-null.
     */
    public static void play(String kind, int targetId, double x, double y, double z, int color, float magnitude) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        // A negative id means the effect has no entity. An id that does not resolve in the client
        // level also leaves target null, and the effect then anchors at the sent coordinates.
        Entity target = targetId >= 0 ? level.getEntity(targetId) : null;
        // When the entity is known, its current client position replaces x, y, z as the anchor.
        // The raw coordinates are still passed on, because kinds such as draft, draft_node,
        // saint_stroke and dim_slash read them as an offset or a second point.
        Vec3 at = target != null ? target.position() : new Vec3(x, y, z);
        // For mana_burst the anchor is moved to the point Grip.bladePoint gives for the entity,
        // lowered by one block, and the charge is ended first, so both Cinematic and manaBurst see
        // the moved point. If bladePoint returns null, the entity position is kept.
        if ("mana_burst".equals(kind) && target != null) {
            Vec3 hilt = Grip.bladePoint(target, 12, 0);
            if (hilt != null) at = hilt.add(0, -1.0, 0);
            SaintSlashClient.endCharge(target);
        }
        // A RuntimeException from any effect is logged at debug level and swallowed, so one broken
        // effect cannot escape play.
        try {
            // Cinematic.on returning true means it handled the kind; only the pose is then applied
            // here, and dispatch does not run, so the particle builders below are skipped.
            if (!Cinematic.on(kind, target, at, x, y, z, color, magnitude)) {
                dispatch(kind, targetId, x, y, z, color, magnitude, target, at);
            } else {
                keep(kind, targetId, target);
            }
        } catch (RuntimeException e) {
            DivineMod.LOGGER.debug("[Divine] effect {} failed", kind, e);
        }
    }

    /** Cinematic events still need their keyframed pose. */
    private static void keep(String kind, int targetId, Entity target) {
        // awaken and phoenix play by raw id, so they still work when the entity did not resolve;
        // parry needs the resolved entity. Any other kind gets no pose here.
        switch (kind) {
            case "awaken", "phoenix" -> DivineAnimation.play(targetId, "awaken");
            case "parry" -> {
                if (target != null) DivineAnimation.play(target.getId(), "parry");
            }
            default -> {
            }
        }
    }

    // ------------------------------------------------------------------
    // Builders shared by the effects below.
    // ------------------------------------------------------------------

    private static RandomSource r() {
        // The builders in this class take their random draws through this one accessor.
        return P.rnd();
    }

    /** A scatter of thrown points: the universal "impact happened here". */
    private static void sparks(Vec3 at, int count, double speed, Vec3 drift, int... palette) {
        // Each spark gets a uniform random horizontal heading. Its horizontal speed is speed; its
        // vertical speed is 0.05 plus up to 0.35 * speed / 0.3. The whole vector is then scaled by
        // 0.6 to 1.2 before drift is added, so drift itself is never scaled.
        for (int i = 0; i < count; i++) {
            double a = r().nextDouble() * Math.PI * 2;
            // Worked example: with speed 0.3, the vertical part is 0.05 to 0.40 before scaling,
            // and the horizontal part ends up 0.18 to 0.36 along the chosen heading.
            Vec3 v = new Vec3(Math.cos(a) * speed, 0.05 + r().nextDouble() * 0.35 * speed / 0.3, Math.sin(a) * speed)
                    .scale(0.6 + r().nextDouble() * 0.6).add(drift);
            // P.add can return null, which is why every chained setter in this file sits behind a
            // null check. Here each spark gets a random colour from the palette and a life of 9 to
            // 11 from nextInt(3).
            DivineParticle sp = P.add(DivineParticles.SPARK, P.pick(palette), 0.7f, at, v);
            if (sp != null) sp.spark(1.4f).varied().life(9 + r().nextInt(3)).gravityOf(0.95f);
        }
    }

    /** Air being displaced. {@code dir} is where the wind is going. */
    private static void windLines(Vec3 at, Vec3 dir, Vec3 carry, int count, double span, int color) {
        // Streaks start inside a cube of side span centred on at; span 1.2 gives offsets of ±0.6
        // on each axis. Each streak moves along dir scaled by 0.6 to 1.1, plus 30% of carry, so
        // wind behind a moving entity keeps some of its motion.
        for (int i = 0; i < count; i++) {
            Vec3 start = at.add((r().nextDouble() - 0.5) * span, (r().nextDouble() - 0.5) * span, (r().nextDouble() - 0.5) * span);
            DivineParticle l = P.add(DivineParticles.STREAK, color, 0.75f, start,
                    dir.scale(0.6 + r().nextDouble() * 0.5).add(carry.scale(0.3)));
            if (l != null) l.eased().varied();
        }
    }

    /** Rock and dust thrown off an impact. */
    private static void earthBurst(Vec3 at, int chips, double speed, double spread, double radius) {
        // Rock chips use the block state under the point, while the dust puffs take their colour
        // from that block's map colour.
        BlockState ground = P.ground(at);
        // Dust takes the colour of the block under the point.
        Minecraft mc = Minecraft.getInstance();
        int dust = ground.getMapColor(mc.level, BlockPos.containing(at)).col;
        // A map colour of 0 (as MapColor.NONE reports) would give black dust, so a fixed sandy
        // brown is used instead.
        if (dust == 0) dust = 0xa98a66;
        // Each chip starts at a random angle and a random distance up to radius, 0.1 above the
        // point, and flies outward along that same angle. The x and z speeds are scaled by
        // separate random factors, and the upward speed is spread times 0.5 to 1.5.
        for (int i = 0; i < chips; i++) {
            double a = r().nextDouble() * Math.PI * 2;
            double d = r().nextDouble() * radius;
            Vec3 from = at.add(Math.cos(a) * d, 0.1, Math.sin(a) * d);
            Vec3 v = new Vec3(Math.cos(a) * speed * r().nextDouble(), spread * (0.5 + r().nextDouble()),
                    Math.sin(a) * speed * r().nextDouble());
            P.chip(ground, from, v);
        }
        // Dust puffs drifting outward around the impact.
        for (int i = 0; i < Math.max(2, chips / 3); i++) {
            double a = r().nextDouble() * Math.PI * 2;
            DivineParticle d = P.add(DivineParticles.PUFF, P.mix(dust, WHITE, 0.15f), 0.8f,
                    at.x + Math.cos(a) * radius * 0.6, at.y + 0.1, at.z + Math.sin(a) * radius * 0.6,
                    Math.cos(a) * speed * 0.4, 0.02, Math.sin(a) * speed * 0.4);
            if (d != null) d.eased().varied();
        }
    }

    /** Eases and varies a particle, if it spawned. */
    private static void soft(DivineParticle p) {
        // Null-tolerant shorthand for the eased().varied() chain used by many builders.
        if (p != null) p.eased().varied();
    }

    // ------------------------------------------------------------------

    private static void dispatch(String kind, int targetId, double x, double y, double z,
                                 int color, float magnitude, Entity target, Vec3 at) {
        // Routes each kind to its builder. Where a case passes (int) magnitude as an entity id,
        // the lookup can return null, and the called builder returns early or skips that part.
        // Kinds that are not listed and do not match the prefixes under default produce nothing.
        switch (kind) {
            case "awaken" -> awaken(targetId, at, color, (int) magnitude);
            case "phoenix" -> phoenix(targetId, at);
            case "indomitable" -> indomitable(targetId, at);
            case "dash" -> dash(target, at, color);
            case "dodge" -> dodge(target, at, color);
            case "evade" -> evade(target, at, color);
            case "parry" -> parry(target, at);
            case "stomp" -> stomp(at, magnitude);
            // magnitude carries the id of the entity the stream is drawn toward; mc.level was
            // already checked in play.
            case "usurp" -> usurp(at, Minecraft.getInstance().level.getEntity((int) magnitude), color);
            case "sword_lines" -> swordLines(target, at);
            case "wound" -> wound(target, at, color, magnitude);
            // A float above 0.5 is read as true; the same test is used for alert, coerce_menu and
            // air_state.
            case "flashline" -> flashLine(target, at, magnitude > 0.5f);
            case "echo" -> echo(target, at, (int) magnitude);
            case "eat" -> eat(target, at, color);
            case "bubbles" -> bubbles(target, at, color);
            case "cleanse" -> cleanse(target, at, color);
            case "grow" -> grow(at, color);
            case "alert" -> alert(at, color, magnitude > 0.5f);
            case "reveal" -> reveal(target, at, color);
            case "sight" -> sight(at, color);
            // The raw x, y, z here are an offset from the entity, not a position; draft takes its
            // direction and length from them.
            case "draft" -> draft(target, at, new Vec3(x, y, z), color);
            // The waypoint index travels in magnitude; index 0 starts a new path.
            case "draft_node" -> draftNode(new Vec3(x, y, z), (int) magnitude);
            case "prey" -> prey(target);
            case "death_thread" -> {}
            // soul_link and soul_cut share one builder and differ only in the cut flag; the second
            // entity's id comes from magnitude.
            case "soul_link" -> soulThread(target, Minecraft.getInstance().level.getEntity((int) magnitude), color, false);
            case "soul_cut" -> soulThread(target, Minecraft.getInstance().level.getEntity((int) magnitude), color, true);
            case "soul_wave" -> soulWave(at, color, magnitude, false);
            case "soul_away" -> soulWave(at, color, magnitude, true);
            case "draft_go" -> draftGo(color);
            case "mindchange" -> mindChange(target, at);
            case "judge" -> judge(target, at, color);
            case "fire_part" -> firePart(target, at, color);
            case "ripple_burst" -> rippleBurst(at, color);
            case "drain_back" -> drainBack(target, at, color);
            // Same thread builder with binding true or false; the thread runs from the anchor
            // point to the entity whose id is in magnitude.
            case "light_thread" -> thread(at, Minecraft.getInstance().level.getEntity((int) magnitude), color, true);
            case "light_unbond" -> thread(at, Minecraft.getInstance().level.getEntity((int) magnitude), color, false);
            case "cloud_land" -> cloudLand(at);
            case "bend" -> bend(at, color);
            case "blink" -> blink(target, at, color);
            case "double_jump" -> doubleJump(at, color);
            case "wind_lift" -> windLift(target, at, color, (int) magnitude);
            case "cave_in" -> caveIn(at, magnitude);
            case "earth_wall" -> earthWall(at);
            case "earth_rise" -> earthRise(at);
            case "stomp_up" -> stompWindUp(target, at);
            case "earth_crumble" -> crumble(at);
            case "nosebleed" -> nosebleed(target, at);
            case "saint_stroke" -> saintStroke(target, new Vec3(x, y, z), magnitude);
            case "death_pulse" -> deathPulse(at, color);
            case "unvanish" -> unvanish(target, at);
            case "cloud_step" -> cloudStep(target, (int) magnitude);
            case "coerce" -> coerce(target, at);
            case "coerce_menu" -> {
                // Opens a screen only when the entity resolved; the flag comes from magnitude.
                if (target != null) Minecraft.getInstance().setScreen(new CoerceScreen(target, magnitude > 0.5f));
            }
            case "memory" -> memory(at, color);
            case "ball" -> ball(target, at);
            case "thought" -> thought(target, at, color);
            case "paint" -> paint(target, at);
            case "taught" -> taught(target, Minecraft.getInstance().level.getEntity((int) magnitude), color);
            case "voice" -> voice(target, Minecraft.getInstance().level.getEntity((int) magnitude), color);
            case "sight_open" -> {
                // The flash plays for every receiver, but the far-sight camera opens only when the
                // target is the local player.
                DivineFlash.pulse(color, 0.3f, 18, 0);
                if (target == Minecraft.getInstance().player) FarSightCamera.open();
            }
            case "phoenix_spark" -> phoenixSpark(target);
            case "blessing" -> blessing(targetId, at, color, magnitude);
            case "mana_burst" -> manaBurst(at, magnitude);
            case "mana_drain" -> manaDrain(at, Minecraft.getInstance().level.getEntity((int) magnitude));
            case "mana_drain_area" -> drainArea(at, magnitude);
            case "solid_air" -> solidAir(at, color, magnitude);
            // Only the local player's solid-air state is switched, on or off by the magnitude
            // flag.
            case "air_state" -> { if (target == Minecraft.getInstance().player) SolidAir.set(magnitude > 0.5f); }
            // Three values are packed: the low 12 bits of color are the reach (0 to 4095), the
            // next 8 bits are the pitch plus 90, and magnitude is the yaw in degrees. Worked
            // example: color 0x5A064 gives reach 0x064 = 100 and pitch 0x5A - 90 = 0, a level
            // slash 100 long.
            case "dim_slash" -> dimSlash(new Vec3(x, y, z), color & 0xFFF, ((color >> 12) & 0xFF) - 90, magnitude);
            case "dim_slash_end" -> dimSlashEnd(new Vec3(x, y, z));
            case "snip" -> snip(target, at, color);
            case "serve" -> serve(target, at, color);
            case "adapt" -> adapt(target, at, color);
            case "glint" -> glint(target, at);
            case "mount" -> mount(target, at, color);
            case "taste" -> taste(target, at, magnitude);
            // Reuses taste with an amount of 0, so the taste pose never plays and only the mouth
            // particles show.
            case "sparkle_salt" -> taste(target, at, 0f);
            case "salt_reason" -> {
                if (target == Minecraft.getInstance().player) {
                    // A magnitude above 1.5 sets the cutscene flag; the cutscene plays only for
                    // the local player, while forAll runs for every receiver, even when target is
                    // null.
                    SaltCutscene.play(target, magnitude > 1.5f);
                }
                SaltCutscene.forAll(target);
            }
            case "knock" -> knock(target, at, color);
            case "layer" -> layer(target, at);
            case "breeze" -> breeze(target, at, color);
            case "earth_guard" -> earthGuard(target, at);
            case "gust_stop" -> gustStop(at, color);
            case "tally" -> tally(target, at, color);
            case "stitch" -> stitch(target, at, color);
            case "tea" -> tea(target, at, color);
            case "refuse" -> refuse(target, at, color);
            case "lock" -> lock(target, at, color);
            // The hit style is the integer part of magnitude; see weaponHit for the cases.
            case "weaponhit" -> weaponHit(target, at, color, (int) magnitude);
            case "sight_on" -> FarSightCamera.stillOpen();
            case "sight_close" -> FarSightCamera.close();
            case "bolt_wrap" -> boltWrap(target, at, color);
            case "slip" -> slip(target, at, color);
            case "purge" -> purge(target, at, color);
            case "gust" -> gust(target, at, color);
            case "converge" -> converge(target, at, color);
            case "appraise" -> appraise(target, at, color);
            case "laces" -> laces(target, at);
            case "soot" -> soot(target, at);
            // Shares the single glint sparkle.
            case "reid_draw" -> glint(target, at);
            case "obtained" -> ObtainedNotice.show((int) magnitude);
            // All of these kinds go to SaintSlashClient unchanged, with the kind string deciding
            // what it does.
            case "reid_m1", "burst_charge", "burst_cancel", "burst_reach", "reid_hilt", "reid_tug",
                    "reid_unleash", "reid_stage", "reid_cut", "reid_cancel", "reid_sheathe", "reid_worn",
                    "reid_restore" ->
                    SaintSlashClient.handle(kind, target, magnitude);
            case "fist_chop" -> ReidFistsClient.chopParticles(target);
            // Stops whatever pose the entity is playing; a null entity is ignored.
            case "fist_stop" -> { if (target != null) DivineAnimation.stop(target.getId()); }

            // Prefix kinds: "pose:NAME" plays animation NAME on a resolved entity, and "cd:NAME"
            // passes NAME plus the integer magnitude to SaintBar.cooling, so "cd:dash" with 40
            // gives ("dash", 40). The two tests are independent and either can fire alone.
            default -> {
                if (kind.startsWith("pose:") && target != null)
                    DivineAnimation.play(target.getId(), kind.substring("pose:".length()));
                if (kind.startsWith("cd:")) SaintBar.cooling(kind.substring(3), (int) magnitude);
            }
        }
    }

    // === the signature moments ===================================================

    private static void awaken(int plr, Vec3 at, int color, int tier) {
        // The tier scales the whole effect: power is 0.8 at tier 0 and 1.34 at tier 3, and the
        // flash strength rises by 0.07 per tier from 0.45.
        float power = 0.8f + tier * 0.18f;
        DivineFlash.pulse(color, 0.45f + 0.07f * tier, 36, 0);
        DivineAnimation.play(plr, "awaken");

        // Three staggered rings at the feet.
        for (int i = 0; i < 3; i++) {
            // rank is copied into a final local so each lambda captures its own value; the rings
            // start at delays 0, 7 and 14.
            final int rank = i;
            Jobs.later(rank * 7, () -> P.add(DivineParticles.RING, color, 1.3f * power, at.x, at.y + 0.1, at.z, 0, 0, 0));
        }
        Jobs.later(0, () -> P.add(DivineParticles.RAY, color, 2.4f * power, at.x, at.y + 1.1, at.z, 0, 0, 0));
        Jobs.later(9, () -> P.add(DivineParticles.RAY, P.mix(color, WHITE, 0.5f), 3.0f * power, at.x, at.y + 1.1, at.z, 0, 0, 0));
        Jobs.later(0, () -> P.add(DivineParticles.GLOW, color, 3.2f * power, at.x, at.y + 1.0, at.z, 0, 0, 0));

        // Motes spiralling up around the player, thinning out as it ends.
        final int span = 44;
        // The entity is looked up again on every step so the motes follow a moving player, and
        // they fall back to the first anchor once the id no longer resolves.
        Jobs.over(0, span, t -> {
            Entity g = Minecraft.getInstance().level.getEntity(plr);
            Vec3 p = g != null ? g.position() : at;
            float fade = 1.0f - t / (float) span;
            // Motes per step shrink with the fade: 4 at t = 0, 2 halfway (1 + (int) 1.5), and 1
            // near the end.
            int count = 1 + (int) (3 * fade);
            for (int i = 0; i < count; i++) {
                // The base angle advances 0.4 radians per step and the motes of one step sit 2.1
                // radians apart. Their velocity is a small tangent to the circle plus an upward
                // push of 0.07 to 0.15, which makes the spiral.
                double a = t * 0.4 + i * 2.1;
                double rad = 0.45 + 0.35 * r().nextDouble();
                P.add(DivineParticles.MOTE, P.mix(color, WHITE, 0.4f), 1.1f, p.x + Math.cos(a) * rad, p.y + 0.1, p.z + Math.sin(a) * rad, -Math.sin(a) * 0.01, 0.07 + r().nextDouble() * 0.08, Math.cos(a) * 0.01);
            }
            // A circling streak on every third step and a white sparkle on every fifth thin out
            // the column.
            if (t % 3 == 0) {
                double a = t * 0.5;
                P.add(DivineParticles.STREAK, color, 0.9f, p.x + Math.cos(a) * 0.7, p.y + 0.2, p.z + Math.sin(a) * 0.7, 0, 0.2, 0);
            }
            if (t % 5 == 0) P.add(DivineParticles.SPARKLE, WHITE, 0.9f, P.around(p, 0.9, 0.2, 2.1), Vec3.ZERO);
        });
    }

    private static void phoenix(int plr, Vec3 at) {
        // Four rings start at delays 0, 3, 6 and 9, shading from RED to GOLD by n / 3 and growing
        // from 2.8 to 5.5 in size.
        DivineFlash.pulse(0xff5a22, 1.0f, 96, 1);
        DivineAnimation.play(plr, "awaken");
        P.add(DivineParticles.GLOW, WHITE, 5.0f, at.x, at.y + 1.0, at.z, 0, 0, 0);
        P.add(DivineParticles.RAY, GOLD, 3.6f, at.x, at.y + 1.1, at.z, 0, 0, 0);
        Jobs.later(3, () -> P.add(DivineParticles.RAY, ORANGE, 4.6f, at.x, at.y + 1.1, at.z, 0, 0, 0));
        for (int i = 0; i < 4; i++) {
            final int n = i;
            Jobs.later(i * 3, () -> P.add(DivineParticles.RING, P.mix(RED, GOLD, n / 3f), 2.8f + n * 0.9f, at.x, at.y + 0.1, at.z, 0, 0, 0));
        }
        // Embers rising around the body, fewer as it fades.
        Jobs.over(0, 26, t -> {
            // As in awaken, the entity is re-read on each step and the original anchor is used
            // when it is gone.
            Entity g = Minecraft.getInstance().level.getEntity(plr);
            Vec3 p = g != null ? g.position() : at;
            float fade = 1.0f - t / 26f;
            // Embers per step fall from 8 at the start to 2 at the end.
            int embers = 2 + (int) (6 * fade);
            for (int i = 0; i < embers; i++) {
                double a = r().nextDouble() * Math.PI * 2;
                double rad = 0.15 + r().nextDouble() * 0.55;
                P.add(DivineParticles.EMBER, P.mix(RED, GOLD, r().nextFloat()), 1.4f + r().nextFloat() * 1.2f, p.x + Math.cos(a) * rad, p.y + r().nextDouble() * 1.6, p.z + Math.sin(a) * rad, Math.cos(a) * 0.01, 0.16 + r().nextDouble() * 0.22, Math.sin(a) * 0.01);
            }
            // On every fourth step a glow is placed 0.06 higher per step, so the one at t = 24
            // sits 1.84 above the feet.
            if (t % 4 == 0) P.add(DivineParticles.GLOW, P.mix(RED, ORANGE, 0.5f), 2.2f, p.x, p.y + 0.4 + t * 0.06, p.z, 0, 0.02, 0);
        });
        // Two wings of feathers spreading out behind the back.
        Jobs.over(2, 15, t -> {
            Entity g = Minecraft.getInstance().level.getEntity(plr);
            Vec3 p = g != null ? g.position() : at;
            // Without an entity the wings face +Z. side is fwd turned a quarter turn in the
            // horizontal plane, so fwd (0, 0, 1) gives side (-1, 0, 0).
            Vec3 fwd = g != null ? P.forward(g) : new Vec3(0, 0, 1);
            Vec3 side = new Vec3(-fwd.z, 0, fwd.x);
            // grow opens the wings from 0.3 to 1.0 as t goes from 0 to 14.
            float grow = 0.3f + 0.7f * (t / 14f);
            // wing is -1 then +1, mirroring one wing onto the other. Along each wing, u runs from
            // 0 at the root to 1 at the tip over nine feathers.
            for (int wing = -1; wing <= 1; wing += 2) {
                for (int f = 0; f < 9; f++) {
                    float u = f / 8f;
                    // Worked example at the tip with grow 1: reach = ±(0.28 + 2.45) = ±2.73, rise
                    // = 1.15 + sin(1.9) * 1.15 + 0.15 ≈ 2.39, back = -0.83, so the tip sits well
                    // out to the side, above the head and behind the back.
                    double reach = wing * (0.28 + grow * (0.35 + u * 2.1));
                    double rise = 1.15 + Math.sin(u * 1.9) * grow * 1.15 + u * 0.15;
                    double back = -0.28 - u * 0.55 * grow;
                    Vec3 from = p.add(side.scale(reach)).add(fwd.scale(back)).add(0, rise, 0);
                    Vec3 push = side.scale(wing * 0.02 * (0.5 + u)).add(0, 0.012 + u * 0.01, 0).add(fwd.scale(-0.012));
                    int tip = P.mix(GOLD, RED, u);
                    P.add(DivineParticles.FEATHER, tip, 1.0f + u * 1.1f, from, push);
                    // Feathers 0, 2, 4, 6 and 8 also get an ember, five per wing.
                    if (f % 2 == 0) P.add(DivineParticles.EMBER, tip, 0.9f, from.add(0, 0.05, 0), new Vec3(0, 0.03, 0));
                }
                // One orange streak per wing at its outer edge, thrown sideways and up.
                double fan = wing * (0.5 + grow * 2.2);
                P.add(DivineParticles.STREAK, ORANGE, 1.8f, p.add(side.scale(fan)).add(0, 1.2 + grow * 1.0, 0).add(fwd.scale(-0.3)), side.scale(wing * 0.25).add(0, 0.12, 0));
            }
        });
        // The lingering fire: rising motes, a circling streak, a glow and loose feathers.
        Jobs.over(6, 90, t -> {
            Entity g = Minecraft.getInstance().level.getEntity(plr);
            Vec3 p = g != null ? g.position() : at;
            float fade = 1.0f - t / 90f;
            if (r().nextFloat() < 0.5f + 0.5f * fade) {
                Vec3 tail = p.add((r().nextDouble() - 0.5) * 1.2, r().nextDouble() * 1.8, (r().nextDouble() - 0.5) * 1.2);
                P.add(DivineParticles.MOTE, P.mix(ORANGE, GOLD, r().nextFloat()), 1.4f, tail, new Vec3(0, 0.03 + r().nextDouble() * 0.05, 0));
            }
            if (t % 2 == 0) {
                double a = t * 0.33;
                double rad = 0.75;
                P.add(DivineParticles.STREAK, RED, 1.2f, p.x + Math.cos(a) * rad, p.y + 0.1, p.z + Math.sin(a) * rad, -Math.sin(a) * 0.03, 0.12, Math.cos(a) * 0.03);
            }
            // The glow size swings by ±0.5 with sin(t * 0.3) on every sixth step; a loose feather
            // falls on every ninth.
            if (t % 6 == 0) P.add(DivineParticles.GLOW, P.mix(RED, ORANGE, 0.4f), 2.4f + 0.5f * Mth.sin(t * 0.3f), p.x, p.y + 1.0, p.z, 0, 0, 0);
            if (t % 9 == 0) P.add(DivineParticles.FEATHER, P.mix(GOLD, RED, r().nextFloat()), 1.0f, p.add((r().nextDouble() - 0.5) * 1.6, 0.8 + r().nextDouble(), (r().nextDouble() - 0.5) * 1.6), new Vec3(0, 0.02, 0));
        });
    }

    private static void indomitable(int plr, Vec3 at) {
        // A fixed gold and white burst at the anchor; plr plays no part in it.
        DivineFlash.pulse(0xffe08a, 0.5f, 30, 0);
        P.add(DivineParticles.GLOW, WHITE, 3.0f, at.x, at.y + 1.0, at.z, 0, 0, 0);
        P.add(DivineParticles.RAY, GOLD, 2.6f, at.x, at.y + 1.1, at.z, 0, 0, 0);
        sparks(at.add(0, 1.0, 0), 16, 0.35, new Vec3(0, 0.05, 0), GOLD, 0xfff2c8, ORANGE);
    }

    private static void dash(Entity g, Vec3 at, int color) {
        // Needs the entity for its look direction. The wind blows opposite to the look, so it
        // trails behind, and takes on part of the entity's motion.
        if (g == null) return;
        DivineAnimation.play(g.getId(), "air_dash");
        Vec3 v = g.getLookAngle();
        windLines(at.add(0, 1, 0), v.scale(-1), g.getDeltaMovement(), 8, 1.2, color);
        // A puff at the boots.
        for (int i = 0; i < 3; i++)
            soft(P.add(DivineParticles.PUFF, WHITE, 0.6f, at.x, at.y + 0.1, at.z, (r().nextDouble() - 0.5) * 0.1, 0, (r().nextDouble() - 0.5) * 0.1));
    }

    private static void dodge(Entity g, Vec3 at, int color) {
        // No direction argument arrives, so the wind goes a random way.
        double a = r().nextDouble() * Math.PI * 2;
        windLines(at.add(0, 1, 0), new Vec3(Math.cos(a), 0, Math.sin(a)).scale(0.6), Vec3.ZERO, 6, 1.0, color);
    }

    private static void evade(Entity g, Vec3 at, int color) {
        if (g == null) return;
        // One lane on each side of the body, 0.3 out. Each lane's wind goes further outward to
        // that side and slightly backward.
        Vec3 right = P.right(g);
        for (int lane = -1; lane <= 1; lane += 2)
            windLines(at.add(right.scale(lane * 0.3)).add(0, 1, 0), right.scale(lane * 0.3).add(P.forward(g).scale(-0.2)), g.getDeltaMovement(), 3, 0.8, color);
    }

    private static void parry(Entity g, Vec3 at) {
        if (g != null) DivineAnimation.play(g.getId(), "parry");
        // The guard point is chest height, pushed 0.6 ahead of the entity's facing when the entity
        // is known.
        Vec3 guard = at.add(0, 1.1, 0).add(g != null ? P.forward(g).scale(0.6) : Vec3.ZERO);

        // Without cinematic world effects, a flash and a slash mark the parry.
        if (!CoreFx.cinematic() || !CoreFx.worldEffects()) {
            DivineFlash.pulse(WHITE, 0.25f, 8, 0);
            DivineParticle one = P.add(DivineParticles.SLASH, WHITE, 2.4f, guard, Vec3.ZERO);
            if (one != null) one.rolled(0.7f);
        }

        // The sparks drift forward with the guard when there is an entity.
        sparks(guard, 10, 0.3, g != null ? P.forward(g).scale(0.12) : Vec3.ZERO, WHITE, GOLD, 0xffe7a8);
    }

    private static void stomp(Vec3 at, float force) {
        // Scaled by the force, never below 0.8.
        float f = Math.max(0.8f, force);
        // Worked example: force 0.5 is raised to 0.8, giving 12 chips (16 * 0.8 = 12.8), speed
        // 0.144 and radius 0.96; force 2 gives 32 chips, speed 0.36 and radius 2.4.
        earthBurst(at, (int) (16 * f), 0.18 * f, 0.25, 1.2 * f);
    }

    private static void usurp(Vec3 from, Entity toward, int color) {
        // The start point stays fixed, while the lambda holds the entity and reads its position
        // each step.
        if (toward == null) return;
        // A stream drawn toward the target; re-aims every tick so it tracks a moving one.
        Jobs.over(0, 24, t -> {
            Vec3 target = toward.position().add(0, 1.2, 0);
            for (int i = 0; i < 2; i++) {
                Vec3 pos = from.add((r().nextDouble() - 0.5) * 0.8, 0.4 + r().nextDouble() * 1.2, (r().nextDouble() - 0.5) * 0.8);
                // Every mote and streak heads straight at the target's chest from its own start
                // point at a speed of 0.35.
                Vec3 v = target.subtract(pos).normalize().scale(0.35);
                soft(P.add(DivineParticles.MOTE, P.pick(0x2a0a18, 0x4a0a1e), 1.4f, pos, v));
                soft(P.add(DivineParticles.STREAK, 0xb3121e, 1.0f, pos, v));
            }
        });
    }

    private static void swordLines(Entity g, Vec3 at) {
        // 55% of the entity height is used as the hit point, or 1.0 above the anchor without an
        // entity; the slash gets a random roll.
        Vec3 h = at.add(0, g != null ? g.getBbHeight() * 0.55 : 1.0, 0);
        DivineParticle slash = P.add(DivineParticles.SLASH, WHITE, 2.0f, h, Vec3.ZERO);
        if (slash != null) slash.rolled((float) (r().nextDouble() * Math.PI * 2));
        sparks(h, 4, 0.22, Vec3.ZERO, WHITE, 0xd6ecff);
    }

    private static void wound(Entity g, Vec3 at, int color, float amount) {
        Vec3 h = at.add(0, g != null ? g.getBbHeight() * 0.6 : 1.0, 0);
        // The drop count follows the amount: above 2.5 gives 7, above 1.5 gives 2, anything else
        // gives 4. So amount 3 gives 7 drops, 2 gives 2, and 1 gives 4.
        int drops = amount > 2.5f ? 7 : amount > 1.5f ? 2 : 4;
        for (int i = 0; i < drops; i++)
            soft(P.add(DivineParticles.BLOOD, WHITE, 1.0f, h.add((r().nextDouble() - 0.5) * 0.4, (r().nextDouble() - 0.5) * 0.4, (r().nextDouble() - 0.5) * 0.4),
                    new Vec3((r().nextDouble() - 0.5) * 0.08, 0.06 + r().nextDouble() * 0.06, (r().nextDouble() - 0.5) * 0.08)));
        // A thread line, except for amounts near 2.
        if (Math.abs(amount - 2.0f) > 0.5f) {
            DivineParticle thread = P.add(DivineParticles.LINE, 0xb3121e, 1.4f, h, Vec3.ZERO);
            if (thread != null) thread.rolled((float) (r().nextDouble() * Math.PI)).eased();
        }
        soft(P.add(DivineParticles.DUST, 0x2a0a18, 1.5f, h, new Vec3(0, 0.02, 0)));
    }

    private static void flashLine(Entity g, Vec3 at, boolean flare) {
        Vec3 h = at.add(0, g != null ? g.getBbHeight() * 0.55 : 1.0, 0);
        // The long line shows only when the flag is set; the three sparks always do.
        if (flare) {
            DivineParticle line = P.add(DivineParticles.LINE, WHITE, 2.6f, h, Vec3.ZERO);
            if (line != null) line.rolled(-0.6f).eased();
        }
        sparks(h, 3, 0.2, Vec3.ZERO, WHITE);
    }

    private static void echo(Entity g, Vec3 at, int count) {
        Vec3 c = at.add(0, 1.2, 0).add(g != null ? P.forward(g).scale(0.7) : Vec3.ZERO);
        // The roll is drawn once, so every echo slash shares the same angle.
        float roll = 0.3f + r().nextFloat() * 0.4f;
        // At most three echoes, at delays 0, 3 and 6. They shade toward gold by k / 3 and dim with
        // brightness 0.9, 0.6 and 0.3.
        int n = Math.min(count, 3);
        // Repeated slashes, each one later and dimmer.
        for (int i = 0; i < n; i++) {
            final int k = i;
            Jobs.later(i * 3, () -> {
                DivineParticle s = P.add(DivineParticles.SLASH, P.mix(WHITE, GOLD, k / 3f), 1.7f, c, Vec3.ZERO);
                if (s != null) s.rolled(roll).bright(0.9f - k * 0.3f);
            });
        }
    }

    private static void knock(Entity g, Vec3 at, int color) {
        // A small hit at chest height: pale puffs plus sparks mixing white with the given colour.
        Vec3 h = at.add(0, 1, 0);
        for (int i = 0; i < 3; i++)
            soft(P.add(DivineParticles.PUFF, 0xf2efe8, 0.45f, h, new Vec3((r().nextDouble() - 0.5) * 0.08, 0.02, (r().nextDouble() - 0.5) * 0.08)));
        sparks(h, 3, 0.2, Vec3.ZERO, WHITE, color);
    }

    private static void adapt(Entity g, Vec3 at, int color) {
        for (int i = 0; i < 6; i++)
            soft(P.add(DivineParticles.SPARKLE, P.pick(color, WHITE), 0.8f, P.around(at, 0.6, 0.2, 1.8), new Vec3(0, 0.01, 0)));
    }

    private static void glint(Entity g, Vec3 at) {
        // A single pale sparkle; the reid_draw kind reuses it.
        P.add(DivineParticles.SPARKLE, 0xe8eef5, 0.8f, P.around(at, 0.4, 0.4, 1.7), Vec3.ZERO);
    }

    private static void eat(Entity g, Vec3 at, int color) {
        for (int i = 0; i < 5; i++) {
            // Puffs at the mouth height of 1.45 drift slightly upward, with a sparkle just above.
            P.add(DivineParticles.PUFF, color, 0.35f, at.x, at.y + 1.45, at.z, (r().nextDouble() - 0.5) * 0.03, 0.04 + r().nextDouble() * 0.03, (r().nextDouble() - 0.5) * 0.03);
        }
        P.add(DivineParticles.SPARKLE, WHITE, 0.7f, at.x, at.y + 1.6, at.z, 0, 0.02, 0);
    }

    private static void bubbles(Entity g, Vec3 at, int color) {
        // Bubbles are placed around the entity itself, so nothing is drawn without one.
        if (g == null) return;
        for (int i = 0; i < 12; i++)
            P.add(DivineParticles.BUBBLE, WHITE, 0.6f + r().nextFloat() * 0.6f, P.around(g, 0.6, 0, 1.8), new Vec3((r().nextDouble() - 0.5) * 0.02, 0.03 + r().nextDouble() * 0.03, (r().nextDouble() - 0.5) * 0.02));
    }

    private static void cleanse(Entity g, Vec3 at, int color) {
        if (g == null) return;
        // Motes around the entity rise at 0.05 to 0.10, mixing the tint with white.
        for (int i = 0; i < 8; i++)
            soft(P.add(DivineParticles.MOTE, P.pick(color, WHITE), 1.0f, P.around(g, 0.5, 0, 1.6), new Vec3(0, 0.05 + r().nextDouble() * 0.05, 0)));
    }

    private static void grow(Vec3 at, int color) {
        // Four leaves rise from within ±0.25 of the point, with one mote in the given colour.
        for (int i = 0; i < 4; i++)
            P.add(DivineParticles.LEAF, WHITE, 0.8f, at.x + (r().nextDouble() - 0.5) * 0.5, at.y + 0.2, at.z + (r().nextDouble() - 0.5) * 0.5, (r().nextDouble() - 0.5) * 0.03, 0.04 + r().nextDouble() * 0.03, (r().nextDouble() - 0.5) * 0.03);
        P.add(DivineParticles.MOTE, color, 1.0f, at.x, at.y + 0.3, at.z, 0, 0.03, 0);
    }

    private static void taste(Entity g, Vec3 at, float amount) {
        // The taste pose needs both a resolved entity and an amount above 0.5; the particles at
        // the mouth play either way.
        if (amount > 0.5f && g != null) DivineAnimation.play(g.getId(), "taste");
        // Small and at the mouth.
        P.add(DivineParticles.DUST, WHITE, 0.7f, at.x, at.y + 1.45, at.z, 0, 0.01, 0);
        P.add(DivineParticles.SPARKLE, WHITE, 0.7f, at.x, at.y + 1.6, at.z, 0, 0.02, 0);
    }

    private static void mount(Entity g, Vec3 at, int color) {
        for (int i = 0; i < 5; i++)
            soft(P.add(DivineParticles.MOTE, color, 1.0f, at.x + (r().nextDouble() - 0.5), at.y + 0.5 + r().nextDouble(), at.z + (r().nextDouble() - 0.5), 0, 0.04, 0));
    }

    private static void alert(Vec3 at, int color, boolean approach) {
        // A mark over the point; with {@code approach}, extra streaks spread below it.
        P.add(DivineParticles.STREAK, color, 0.8f, at.x, at.y, at.z, 0, 0.09, 0);
        // The mote sits 0.45 below the rising streak.
        P.add(DivineParticles.MOTE, color, 1.2f, at.x, at.y - 0.45, at.z, 0, 0, 0);
        if (approach) {
            for (int i = 0; i < 3; i++)
                P.add(DivineParticles.STREAK, color, 1.0f, at.x + (r().nextDouble() - 0.5) * 0.8, at.y - 0.3, at.z + (r().nextDouble() - 0.5) * 0.8, (r().nextDouble() - 0.5) * 0.12, 0.04, (r().nextDouble() - 0.5) * 0.12);
        }
    }

    private static void reveal(Entity g, Vec3 at, int color) {
        // Streaks circling the target at random heights.
        if (g == null) return;
        // The six streaks are spaced evenly around a 0.5 radius, with the phase taken from the
        // entity's tickCount so repeated calls turn. y is only the fraction around the circle; the
        // spawn height is random from 0.3 up to the entity's full height.
        for (int i = 0; i < 6; i++) {
            double y = i / 6.0;
            double a = y * Math.PI * 2 + g.tickCount * 0.2;
            P.add(DivineParticles.STREAK, color, 0.8f, at.x + Math.cos(a) * 0.5, at.y + 0.3 + r().nextDouble() * (g.getBbHeight() - 0.3), at.z + Math.sin(a) * 0.5, -Math.sin(a) * 0.06, 0.01, Math.cos(a) * 0.06);
        }
    }

    private static void sight(Vec3 at, int color) {
        for (int i = 0; i < 4; i++)
            soft(P.add(DivineParticles.MOTE, color, 1.1f, at.x, at.y + i * 0.5, at.z, 0, 0, 0));
    }

    private static void draft(Entity g, Vec3 at, Vec3 user, int color) {
        // Streaks along the offset from the entity.
        if (g == null) return;
        // user is an offset from the anchor: the 40 streaks are spread along its length from a
        // point one block above the entity, and each moves along its direction at 0.6 to 1.0.
        Vec3 dir = user.normalize();
        double dist = user.length();
        for (int i = 0; i < 40; i++) {
            double d = r().nextDouble() * dist;
            Vec3 p = at.add(0, 1.0, 0).add(dir.scale(d)).add((r().nextDouble() - 0.5) * 0.6, (r().nextDouble() - 0.5) * 0.6, (r().nextDouble() - 0.5) * 0.6);
            P.add(DivineParticles.STREAK, color, 1.0f, p, dir.scale(0.6 + r().nextDouble() * 0.4));
        }
    }

    private static void prey(Entity g) {
        // Motes sinking above the head.
        if (g == null) return;
        // Ten grey motes between 0.2 and 0.8 above the head drift downward.
        for (int i = 0; i < 10; i++)
            P.add(DivineParticles.MOTE, 0x8a8f98, 0.8f, P.around(g, 0.5, g.getBbHeight() + 0.2, g.getBbHeight() + 0.8), new Vec3(0, -0.02, 0));
    }

    /** Waypoints of the draft path, relayed across separate packets. */
    private static final List<Vec3> DRAFT_PATH = new ArrayList<>();

    private static void draftNode(Vec3 at, int index) {
        // Index 0 clears the old path; any other index is only appended, so the index value does
        // not set the position in the list, arrival order does.
        if (index == 0) DRAFT_PATH.clear();
        DRAFT_PATH.add(at);
    }

    private static void draftGo(int color) {
        // At least two waypoints are needed for a segment. The copy keeps a running effect stable
        // if new draft_node kinds arrive during its 200 steps.
        if (DRAFT_PATH.size() < 2) return;
        List<Vec3> path = new ArrayList<>(DRAFT_PATH);
        double speed = 0.35;
        // The choice between the wind pass and the wisp fallback is made once, when the effect
        // starts.
        boolean lit = CoreFx.worldEffects();

        if (lit) {
            // One wind pass along the resampled path, fading in and out.
            List<Vec3> pts = P.resample(path, 16);
            // The wind pass budget grows with the resampled point count, at least 3; 16 points
            // give 19.2.
            float budget = (float) Math.max(3.0, pts.size() * 1.2);
            CoreFx.play(200, (bt, st, passes) -> {
                // alpha ramps in over the first tenth of bt and out over its last sixth: bt 0.05
                // gives 0.5, bt 0.5 gives 1, and bt 0.95 gives 0.3.
                float alpha = Math.min(1f, bt * 10f) * Math.min(1f, (1f - bt) * 6f);
                passes.add(CoreFx.windPass(pts, 0.9f, 1.2f, 0.6f, 0xe8eef0, 0.5f, budget, alpha));
            });
        }

        Jobs.over(0, 200, t -> {
            // Without world effects, wisps travel along random segments instead.
            if (!lit) for (int k = 0; k < 4; k++) {
                // nextInt(size - 1) picks a segment start so that i + 1 is always a valid index;
                // size is at least 2 here.
                int i = r().nextInt(path.size() - 1);
                Vec3 a = path.get(i), b = path.get(i + 1);
                double f = r().nextDouble();
                Vec3 seg = b.subtract(a);
                Vec3 dir = seg.normalize();
                Vec3 p = a.add(seg.scale(f)).add((r().nextDouble() - 0.5) * 0.7,
                        (r().nextDouble() - 0.5) * 0.7, (r().nextDouble() - 0.5) * 0.7);
                // The wisp lives about as long as it takes to reach the end of its segment,
                // clamped to 3..18. Worked example: a segment 4 long with f 0.25 leaves 3 blocks,
                // and 3 / 0.35 = 8.57 gives a life of 8.
                int life = Math.max(3, Math.min(18, (int) (seg.length() * (1 - f) / speed)));
                DivineParticle w = P.add(DivineParticles.WISP, P.pick(0xe8eef0, 0xdce6ea, color),
                        0.7f, p, dir.scale(speed));
                if (w != null) w.eased().life(life);
            }
            // Occasional leaf or dust carried along the path.
            if (t % 4 == 0) {
                int i = r().nextInt(path.size() - 1);
                Vec3 a = path.get(i), b = path.get(i + 1);
                Vec3 dir = b.subtract(a).normalize();
                Vec3 p = a.lerp(b, r().nextDouble()).add(0, -0.3 + r().nextDouble() * 0.3, 0);
                if (r().nextInt(5) == 0) {
                    soft(P.add(DivineParticles.LEAF, WHITE, 0.6f, p, dir.scale(speed * 0.8).add(0, 0.01, 0)));
                } else {
                    soft(P.add(DivineParticles.DUST, 0xc8c0b0, 0.5f, p, dir.scale(speed * 0.7)));
                }
            }
        });
    }

    /** A thread between two entities; with {@code cut} it falls apart from the middle. */
    private static void soulThread(Entity beast, Entity speaker, int color, boolean cut) {
        // Both ends must resolve; otherwise nothing is drawn.
        if (beast == null || speaker == null) {
            return;
        }
        // A cut plays for 12 steps, a link for 40. On any step where either end is dead, that step
        // draws nothing, but the job keeps running to the end of its span.
        final int span = cut ? 12 : 40;
        Jobs.over(0, span, t -> {
            if (!beast.isAlive() || !speaker.isAlive()) {
                return;
            }
            Vec3 a = beast.position().add(0, beast.getBbHeight() * 0.6, 0);
            Vec3 b = speaker.position().add(0, 1.2, 0);
            Vec3 seg = b.subtract(a);
            // About two beads per block, capped at 40; an 8-block thread gives 16 beads and 17
            // points with both ends. Math.max(1, beads) keeps a zero-length thread from dividing
            // by zero, leaving a single point at f = 0.
            int beads = (int) Math.min(40, seg.length() * 2);
            for (int i = 0; i <= beads; i++) {
                double f = (double) i / Math.max(1, beads);
                if (cut) {
                    // The gap widens from the middle until nothing connects.
                    if (Math.abs(f - 0.5) < t / 24.0) continue;
                    if (r().nextFloat() < 0.5f) {
                        P.add(DivineParticles.MOTE, color, 0.5f, a.add(seg.scale(f)),
                                new Vec3(0, -0.02, 0));
                    }
                } else {
                    // A slight sag, and a bead of brightness running along it.
                    double sag = Math.sin(f * Math.PI) * 0.25 * seg.length() / 10.0;
                    Vec3 p = a.add(seg.scale(f)).add(0, -sag, 0);
                    // (f + 0.05t) mod 0.25 lands near 0.125 at four places along the thread, and
                    // these slide along as t grows, giving moving highlights.
                    boolean bead = Math.abs((f + t * 0.05) % 0.25 - 0.125) < 0.02;
                    // Only even points plus the highlights are drawn, which halves the particle
                    // count.
                    if (i % 2 == 0 || bead) {
                        P.add(DivineParticles.MOTE, bead ? WHITE : color,
                                bead ? 0.9f : 0.45f, p, Vec3.ZERO);
                    }
                }
            }
        });
    }

    /** A ring that fans out, or one that draws in: same ring, other way. */
    private static void soulWave(Vec3 at, int color, float size, boolean inward) {
        // The inward wave darkens the tint halfway toward grey. Outward, the radius grows from
        // size / 10 at t = 0 to size at t = 9; inward, it shrinks from size to size / 10.
        int ink = inward ? P.mix(color, 0x404040, 0.5f) : color;
        Jobs.over(0, 10, t -> {
            double rad = inward ? size * (1 - t / 10.0) : size * (t + 1) / 10.0;
            // The bead count follows the circumference, but never below 12: a radius of 5 gives 20
            // beads.
            int beads = (int) Math.max(12, rad * 4);
            for (int i = 0; i < beads; i++) {
                double a = i * Math.PI * 2 / beads;
                P.add(DivineParticles.MOTE, ink, 0.7f, at.x + Math.cos(a) * rad, at.y + 0.2, at.z + Math.sin(a) * rad, 0, 0.02, 0);
            }
        });
    }

    private static void earthRise(Vec3 at) {
        earthBurst(at, 6, 0.08, 0.2, 0.5);
    }

    /** The windup: rock chips lifting at the feet while the stomp pose plays. */
    private static void stompWindUp(Entity g, Vec3 at) {
        if (g == null) return;
        // Five steps of chips lift from around the feet, all using the block under the first
        // point.
        DivineAnimation.play(g.getId(), "stomp");
        BlockState ground = P.ground(at);
        Jobs.over(0, 5, t -> P.chip(ground, P.around(g, 0.4, 0.05, 0.15), new Vec3(0, 0.08, 0)));
    }

    private static void mindChange(Entity to, Vec3 at) {
        // A swirl circling above the head.
        Vec3 head = at.add(0, to != null ? to.getBbHeight() + 0.2 : 2.0, 0);
        Jobs.over(0, 14, t -> {
            double a = t * 0.6;
            soft(P.add(DivineParticles.SWIRL, 0xe9a6ff, 0.6f, head.x + Math.cos(a) * 0.35, head.y, head.z + Math.sin(a) * 0.35, 0, 0.01, 0));
        });
    }

    private static void judge(Entity target, Vec3 at, int color) {
        // The height is read once, but the position is read on each step, so the rings follow the
        // target as they climb.
        if (target == null) return;
        // Rings climbing up through the body.
        double height = target.getBbHeight();
        Jobs.over(0, 16, t -> {
            // The ring climbs from the feet at t = 0 to the full height at t = 15, one ring per
            // step, each as wide as the body plus 0.55.
            double y = target.getY() + height * (t / 15.0);
            DivineParticle notch = P.add(DivineParticles.RIPPLE, color, 0.55f + target.getBbWidth(), target.getX(), y, target.getZ(), 0, 0, 0);
            if (notch != null) notch.life(6).eased();
            if (t % 3 == 0)
                soft(P.add(DivineParticles.SPARKLE, WHITE, 0.6f, P.around(new Vec3(target.getX(), y, target.getZ()), 0.5, 0, 0.1), Vec3.ZERO));
        });
        // The crown burst waits for the climb to finish at delay 16 and uses the target's position
        // at that moment; ten lines spread out evenly.
        Jobs.later(16, () -> {
            // Ten lines bursting outward above the head.
            Vec3 crown = target.position().add(0, height + 0.35, 0);
            for (int i = 0; i < 10; i++) {
                double a = i / 10.0 * Math.PI * 2;
                DivineParticle tick = P.add(DivineParticles.LINE, color, 0.8f, crown, new Vec3(Math.cos(a) * 0.06, 0.02, Math.sin(a) * 0.06));
                if (tick != null) tick.eased();
            }
        });
    }

    private static void layer(Entity g, Vec3 at) {
        // Six pale puffs between 1.1 and 1.6 above the point, within ±0.45 sideways.
        for (int i = 0; i < 6; i++)
            P.add(DivineParticles.PUFF, 0xf4efe6, 0.45f, at.x + (r().nextDouble() - 0.5) * 0.9, at.y + 1.1 + r().nextDouble() * 0.5, at.z + (r().nextDouble() - 0.5) * 0.9, 0, 0.01, 0);
    }

    private static void tally(Entity g, Vec3 at, int color) {
        // Tally marks over the head: four strokes and a cross-stroke.
        Vec3 head = at.add(0, (g != null ? g.getBbHeight() : 1.8) + 0.55, 0);
        Vec3 right = g != null ? P.right(g) : new Vec3(1, 0, 0);
        for (int i = 0; i < 4; i++) {
            DivineParticle stroke = P.add(DivineParticles.LINE, color, 0.45f, head.add(right.scale(-0.27 + i * 0.18)), Vec3.ZERO);
            if (stroke != null) stroke.rolled((float) (Math.PI / 2)).life(26);
        }
        DivineParticle cross = P.add(DivineParticles.LINE, WHITE, 0.95f, head.add(right.scale(-0.09)), Vec3.ZERO);
        if (cross != null) cross.rolled(0.35f).life(26);
    }

    private static void stitch(Entity g, Vec3 at, int color) {
        Vec3 right = g != null ? P.right(g) : new Vec3(1, 0, 0);
        Vec3 fwd = g != null ? P.forward(g) : new Vec3(0, 0, 1);
        // One stitch per tick, zig-zagging across the front.
        for (int i = 0; i < 8; i++) {
            final int n = i;
            Jobs.later(i, () -> {
                Vec3 p = at.add(0, 1.0 + (n % 2 == 0 ? 0.05 : -0.05), 0).add(right.scale(-0.3 + n * 0.085)).add(fwd.scale(0.3));
                P.add(DivineParticles.SPARK, color, 0.7f, p, Vec3.ZERO);
                DivineParticle thread = P.add(DivineParticles.LINE, 0xe8d9b8, 0.35f, p, Vec3.ZERO);
                if (thread != null) thread.rolled(0f).life(12);
            });
        }
    }

    private static void tea(Entity g, Vec3 at, int color) {
        // A wavering column of steam.
        for (int i = 0; i < 7; i++) {
            final int n = i;
            // Puff n starts 2n steps late and 0.1n higher, swaying sin(0.9n) * 0.12 on world x
            // only.
            Jobs.later(i * 2, () -> P.add(DivineParticles.PUFF, 0xdcefd0, 0.3f, at.x + Math.sin(n * 0.9) * 0.12, at.y + 1.5 + n * 0.1, at.z, 0, 0.025, 0));
        }
        P.add(DivineParticles.LEAF, WHITE, 0.7f, at.x, at.y + 2.0, at.z, 0, 0, 0);
    }

    private static void refuse(Entity g, Vec3 at, int color) {
        // Dark dust pushed out in random directions from chest height, with a few sparks in the
        // tint.
        Vec3 c = at.add(0, 1.0, 0);
        for (int i = 0; i < 8; i++) {
            double a = r().nextDouble() * Math.PI * 2;
            soft(P.add(DivineParticles.DUST, P.pick(0x2a2330, 0x3a3046, 0x1e1a24), 1.2f, c, new Vec3(Math.cos(a) * 0.12, 0.02, Math.sin(a) * 0.12)));
        }
        sparks(c, 5, 0.25, Vec3.ZERO, color, WHITE);
    }

    private static void lock(Entity g, Vec3 at, int color) {
        // A large ring with a short life of 8, then a smaller inner ring at delay 4, both centred
        // on the body.
        Vec3 c = at.add(0, g != null ? g.getBbHeight() * 0.55 : 1.0, 0);
        DivineParticle ring = P.add(DivineParticles.RING, color, 2.6f, c, Vec3.ZERO);
        if (ring != null) ring.life(8).eased();
        Jobs.later(4, () -> {
            DivineParticle inner = P.add(DivineParticles.RING, color, 1.4f, c, Vec3.ZERO);
            if (inner != null) inner.eased();
        });
    }

    private static void weaponHit(Entity g, Vec3 at, int color, int kind) {
        Vec3 c = at.add(0, g != null ? g.getBbHeight() * 0.55 : 1.0, 0);
        // kind is the integer part of magnitude: 1, 2 and 3 pick fixed styles, and any other
        // value, 0 included, draws a slash in the given colour with a random roll.
        switch (kind) {
            case 1 -> {
                sparks(c, 6, 0.3, new Vec3(0, -0.05, 0), 0xffe0b0, WHITE, 0xc8a070);
                for (int i = 0; i < 2; i++)
                    soft(P.add(DivineParticles.PUFF, 0xe0d8c8, 0.5f, c, new Vec3((r().nextDouble() - 0.5) * 0.06, 0.02, (r().nextDouble() - 0.5) * 0.06)));
            }
            case 2 -> {
                DivineParticle l = P.add(DivineParticles.LINE, 0x9ccbff, 2.2f, c, Vec3.ZERO);
                if (l != null) l.rolled(1.2f).eased();
                for (int i = 0; i < 6; i++)
                    soft(P.add(DivineParticles.DROP, WHITE, 1.0f, c, new Vec3((r().nextDouble() - 0.5) * 0.15, 0.1, (r().nextDouble() - 0.5) * 0.15)));
            }
            case 3 -> sparks(c, 6, 0.25, Vec3.ZERO, GOLD, WHITE);
            default -> {
                DivineParticle slash = P.add(DivineParticles.SLASH, color, 1.9f, c, Vec3.ZERO);
                if (slash != null) slash.rolled((float) (r().nextDouble() * Math.PI * 2));
                sparks(c, 4, 0.22, Vec3.ZERO, WHITE, color);
            }
        }
    }

    private static void boltWrap(Entity g, Vec3 at, int color) {
        for (int i = 0; i < 3; i++) {
            // Three bolts at heights 0.6, 1.0 and 1.4, each placed within ±0.4 sideways and rolled
            // a quarter turn with up to ±0.25 of jitter.
            DivineParticle b = P.add(DivineParticles.BOLT, color, 1.0f, at.x + (r().nextDouble() - 0.5) * 0.8, at.y + 0.6 + i * 0.4, at.z + (r().nextDouble() - 0.5) * 0.8, 0, 0, 0);
            if (b != null) b.rolled((float) (Math.PI / 2 + (r().nextDouble() - 0.5) * 0.5));
        }
        sparks(at.add(0, 0.05, 0), 4, 0.18, Vec3.ZERO, color, WHITE);
    }

    private static void slip(Entity g, Vec3 at, int color) {
        // Brown drops fall from around the body, with one puff at the feet.
        for (int i = 0; i < 6; i++)
            P.add(DivineParticles.DROP, 0x8a6a44, 1.3f, P.around(at, 0.45, 0.8, 1.6), new Vec3(0, -0.02, 0));
        P.add(DivineParticles.PUFF, 0x8a6a44, 0.5f, at.x, at.y + 0.1, at.z, 0, 0.01, 0);
    }

    private static void purge(Entity g, Vec3 at, int color) {
        // Only fwd.x and fwd.z are used, so the puffs leave the mouth height flat along the
        // facing, 0.3 ahead.
        Vec3 fwd = g != null ? P.forward(g) : new Vec3(0, 0, 1);
        for (int i = 0; i < 8; i++)
            P.add(DivineParticles.PUFF, color, 0.4f, at.x + fwd.x * 0.3, at.y + 1.45, at.z + fwd.z * 0.3, fwd.x * 0.05, 0.005, fwd.z * 0.05);
        for (int i = 0; i < 3; i++)
            P.add(DivineParticles.DROP, WHITE, 0.9f, at.x, at.y + 1.3, at.z, (r().nextDouble() - 0.5) * 0.04, 0, (r().nextDouble() - 0.5) * 0.04);
    }

    private static void gust(Entity g, Vec3 at, int color) {
        // Two paths: with an entity and world effects on, a CoreFx wind ring is drawn and the
        // method returns; otherwise a short circling streak trail plays.
        if (g != null && CoreFx.worldEffects()) {
            // A wind ring spinning around the chest, following the entity each frame.
            CoreFx.play(16, (t, s, passes) -> {
                // The entity position is read with the frame's partial tick on every call, so the
                // ring stays smooth on a moving entity.
                Vec3 c = g.getPosition(CoreFx.partial()).add(0, 1.3, 0);
                List<Vec3> ring = new ArrayList<>();
                for (int i = 0; i < 14; i++) {
                    // 14 points span 1.8π rather than a full turn, leaving a gap, and the whole
                    // arc spins with t * 4. The points rise by ±0.15 from one end to the other.
                    double a = t * 4.0 + i / 13.0 * Math.PI * 1.8;
                    ring.add(c.add(Math.cos(a) * 0.55, (i / 13.0 - 0.5) * 0.3, Math.sin(a) * 0.55));
                }
                // Alpha holds at 1 until t reaches 0.75, then fades to 0 at t = 1.
                passes.add(CoreFx.windPass(ring, 0.18f, 1.0f, 0.6f, color, 1.2f, 3.0f, Math.min(1f, (1f - t) * 4f)));
            });
            return;
        }
        Jobs.over(0, 10, t -> {
            double a = t * 0.7;
            soft(P.add(DivineParticles.STREAK, color, 0.6f, at.x + Math.cos(a) * 0.5, at.y + 1.3, at.z + Math.sin(a) * 0.5, -Math.sin(a) * 0.09, 0.01, Math.cos(a) * 0.09));
        });
    }

    private static void converge(Entity g, Vec3 at, int color) {
        if (CoreFx.worldEffects()) {
            // Four curved wind lines drawing in toward the point.
            List<List<Vec3>> ins = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                double a = i * Math.PI / 2 + r().nextDouble() * 0.5;
                List<Vec3> line = new ArrayList<>();
                for (int k = 0; k < 6; k++) {
                    double f = 1.0 - k / 5.0;
                    line.add(at.add(Math.cos(a + f * 0.6) * (0.3 + 1.6 * f), 0.9 + f * 0.4, Math.sin(a + f * 0.6) * (0.3 + 1.6 * f)));
                }
                ins.add(line);
            }
            // The lines are built once outside the callback, so they stay fixed while their alpha
            // fades as 1 - t.
            CoreFx.play(14, (t, st, passes) -> {
                for (List<Vec3> line : ins)
                    passes.add(CoreFx.windPass(line, 0.22f, 1.0f, 0.6f, color, 2.0f, 2.0f, 1f - t));
            });
            return;
        }
        // The fallback puts six streaks 1.3 out, moving straight inward at 0.14.
        for (int i = 0; i < 6; i++) {
            double a = i / 6.0 * Math.PI * 2 + r().nextDouble() * 0.4;
            Vec3 s = at.add(Math.cos(a) * 1.3, 0.8 + r().nextDouble() * 0.6, Math.sin(a) * 1.3);
            soft(P.add(DivineParticles.STREAK, color, 0.8f, s, new Vec3(-Math.cos(a) * 0.14, 0, -Math.sin(a) * 0.14)));
        }
    }

    private static void appraise(Entity g, Vec3 at, int color) {
        // A single sparkle 0.55 ahead of the facing, at hand height.
        Vec3 hand = at.add(0, 1.2, 0).add(g != null ? P.forward(g).scale(0.55) : Vec3.ZERO);
        soft(P.add(DivineParticles.SPARKLE, WHITE, 0.8f, hand, Vec3.ZERO));
    }

    private static void laces(Entity g, Vec3 at) {
        for (int i = 0; i < 2; i++) {
            // Two short lines at the feet, 0.1 to either side of the point and rolled in opposite
            // directions, plus a puff.
            DivineParticle l = P.add(DivineParticles.LINE, WHITE, 0.5f, at.x + (i == 0 ? -0.1 : 0.1), at.y + 0.12, at.z, 0, 0, 0);
            if (l != null) l.rolled(i == 0 ? 0.7f : -0.7f).life(16);
        }
        P.add(DivineParticles.PUFF, 0xe8e2d4, 0.35f, at.x, at.y + 0.05, at.z, 0, 0.01, 0);
    }

    private static void soot(Entity g, Vec3 at) {
        for (int i = 0; i < 8; i++) {
            // Eight dark puffs at even angles push outward from chest height around a single
            // rising ember.
            double a = i / 8.0 * Math.PI * 2;
            P.add(DivineParticles.PUFF, 0x3a342e, 0.7f, at.x, at.y + 1.0, at.z, Math.cos(a) * 0.07, 0.02, Math.sin(a) * 0.07);
        }
        P.add(DivineParticles.EMBER, ORANGE, 1.0f, at.x, at.y + 1.0, at.z, 0, 0.05, 0);
    }

    private static void breeze(Entity g, Vec3 at, int color) {
        if (g == null) return;
        // Streaks pushed outward and up from the body.
        for (int i = 0; i < 3; i++) {
            // Three streaks start around the body, at a height of at most its height minus 0.2 and
            // never below 0.4.
            Vec3 s = P.around(at, 0.35, 0.2, Math.max(0.4, g.getBbHeight() - 0.2));
            Vec3 out = s.subtract(at.add(0, g.getBbHeight() * 0.5, 0));
            // The push is flattened to horizontal, away from the body centre at 0.05, then lifted
            // by 0.045.
            out = new Vec3(out.x, 0, out.z).normalize().scale(0.05).add(0, 0.045, 0);
            soft(P.add(DivineParticles.STREAK, color, 0.6f, s, out));
        }
    }

    private static void earthGuard(Entity g, Vec3 at) {
        // Compared with stomp, fewer and slower chips thrown higher within a smaller radius.
        earthBurst(at, 14, 0.05, 0.35, 0.8);
    }

    private static void gustStop(Vec3 at, int color) {
        for (int i = 0; i < 8; i++) {
            double a = i / 8.0 * Math.PI * 2;
            // One wind line in each of eight directions, 45 degrees apart, and a puff on every
            // second direction.
            windLines(at.add(0, 0.6, 0), new Vec3(Math.cos(a) * 0.35, 0.02, Math.sin(a) * 0.35), Vec3.ZERO, 1, 0.6, color);
            if (i % 2 == 0)
                soft(P.add(DivineParticles.PUFF, 0xd8cdb8, 0.5f, at.x, at.y + 0.05, at.z, Math.cos(a) * 0.08, 0.01, Math.sin(a) * 0.08));
        }
    }

    private static void firePart(Entity g, Vec3 at, int color) {
        for (int i = 0; i < 10; i++) {
            // Ten flames on a 0.3 ring at 0.8 height, each moving outward along its own angle.
            double a = i / 10.0 * Math.PI * 2;
            P.add(DivineParticles.FLAME, WHITE, 0.6f, at.x + Math.cos(a) * 0.3, at.y + 0.8, at.z + Math.sin(a) * 0.3, Math.cos(a) * 0.12, 0.04, Math.sin(a) * 0.12);
        }
    }

    private static void rippleBurst(Vec3 at, int color) {
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // Ripples at delays 0, 3 and 6 grow in size as 0.8, 1.2 and 1.6; the vanilla splash
            // particles start at once.
            Jobs.later(i * 3, () -> P.add(DivineParticles.RIPPLE, color, 0.8f + n * 0.4f, at.x, at.y + 0.05, at.z, 0, 0, 0));
        }
        for (int i = 0; i < 10; i++)
            P.vanilla(ParticleTypes.SPLASH, P.around(at, 0.4, 0.6, 1.6), Vec3.ZERO);
    }

    private static void drainBack(Entity g, Vec3 at, int color) {
        // Vanilla falling water around the body and one ripple in the tint at the feet.
        for (int i = 0; i < 10; i++)
            P.vanilla(ParticleTypes.FALLING_WATER, P.around(at, 0.4, 0.4, 1.8), Vec3.ZERO);
        P.add(DivineParticles.RIPPLE, color, 1.2f, at.x, at.y + 0.05, at.z, 0, 0, 0);
    }

    /** A line of motes to an entity; unbinding ones sink. */
    private static void thread(Vec3 from, Entity to, int color, boolean binding) {
        if (to == null) return;
        // The line ends at 60% of the entity height.
        Vec3 end = to.position().add(0, to.getBbHeight() * 0.6, 0);
        Vec3 d = end.subtract(from);
        // About three motes per block, capped at 40 segments: a 5-block line gives 15 segments and
        // 16 motes. Math.max(1, n) guards a zero length.
        int n = (int) Math.min(40, d.length() * 3);
        for (int i = 0; i <= n; i++) {
            Vec3 p = from.add(d.scale((double) i / Math.max(1, n)));
            // Binding motes are larger and hang still; unbinding ones are smaller and sink at
            // 0.02.
            P.add(DivineParticles.MOTE, color, binding ? 0.9f : 0.5f, p, binding ? Vec3.ZERO : new Vec3(0, -0.02, 0));
        }
        P.add(DivineParticles.SPARKLE, color, 1.0f, end, Vec3.ZERO);
    }

    private static void cloudLand(Vec3 at) {
        // Eight clouds spread along the ground from the landing point, each within ±0.06 of speed
        // on x and z.
        for (int i = 0; i < 8; i++)
            P.add(DivineParticles.CLOUD, WHITE, 0.7f, at.x, at.y + 0.05, at.z, (r().nextDouble() - 0.5) * 0.12, 0.01, (r().nextDouble() - 0.5) * 0.12);
    }

    private static void bend(Vec3 at, int tint) {
        // One gust particle in the tint with a small random horizontal push.
        P.add(DivineParticles.GUST, tint, 0.7f, at, new Vec3((r().nextDouble() - 0.5) * 0.3, 0.02, (r().nextDouble() - 0.5) * 0.3));
    }

    /**
     * The blink: wind laid along the path ahead, in the flat look direction.
     */
    private static void blink(Entity g, Vec3 at, int tint) {
        if (g == null) {
            return;
        }
        Vec3 facing = g.getLookAngle();
        // Vertical look is dropped so the wind runs level, whatever the pitch.
        Vec3 flat = new Vec3(facing.x, 0, facing.z).normalize();
        for (int i = 0; i < 6; i++) {
            windLines(at.add(flat.scale(i * 1.4)).add(0, 1, 0), flat.scale(1.6), Vec3.ZERO, 1, 1.2, tint);
        }
        // Dust kicked back where he left.
        for (int i = 0; i < 4; i++) {
            // The dust moves opposite the flat facing.
            soft(P.add(DivineParticles.DUST, 0xc8b89a, 0.9f, at, flat.scale(-0.15).add((r().nextDouble() - 0.5) * 0.1, 0.03, (r().nextDouble() - 0.5) * 0.1)));
        }
    }

    private static void doubleJump(Vec3 at, int tint) {
        // A mid-air jump reuses the full-power solid-air rings.
        solidAir(at, tint, 1.0f);
    }

    /**
     * A sustained lift: wind lines ahead of the moving entity, skipped while it hangs still.
     */
    private static void windLift(Entity g, Vec3 at, int tint, int duration) {
        if (g == null) {
            return;
        }
        // The duration comes from magnitude and is at least one step.
        Jobs.over(0, Math.max(1, duration), t -> {
            // Only every third step draws, and only while the entity is alive.
            if (t % 3 != 0 || !g.isAlive()) return;
            Vec3 v = g.getDeltaMovement();
            // Horizontal speed squared below 0.004 (speed below about 0.063) counts as hanging
            // still and draws nothing.
            if (v.horizontalDistanceSqr() < 0.004) return;
            Vec3 dir = new Vec3(v.x, 0, v.z).normalize();
            // The lines appear 1.2 ahead in the direction of travel and blow backward, carrying
            // 30% of the motion.
            windLines(g.position().add(dir.scale(1.2)).add(0, 1, 0), dir.scale(-0.9), v, 2, 1.0, tint);
        });
    }

    /**
     * Earth that cracks and throws up rock.
     */
    private static void caveIn(Vec3 at, float size) {
        // The crack: a seam on the ground at a random angle.
        DivineParticle seam = P.add(DivineParticles.CRACK, WHITE, Math.max(1f, size * 0.75f),
                at.x, at.y + 0.02, at.z, 0, 0, 0);
        if (seam != null) seam.rolled((float) (r().nextDouble() * Math.PI * 2));
        // Worked example: size 4 gives a crack of 3, 40 chips and a burst radius of 2.4.
        earthBurst(at, (int) (size * 10), 0.2, 0.35, size * 0.6);
    }

    private static void earthWall(Vec3 at) {
        // A ring of small bursts around the point.
        for (int i = 0; i < 12; i++) {
            double a = i / 12.0 * Math.PI * 2;
            earthBurst(at.add(Math.cos(a) * 2.2, 0, Math.sin(a) * 2.2), 3, 0.05, 0.3, 0.3);
        }
    }

    private static void crumble(Vec3 at) {
        earthBurst(at, 5, 0.05, 0.05, 0.3);
    }

    /**
     * A nosebleed: a few drops at the face, one every four ticks.
     */
    private static void nosebleed(Entity g, Vec3 at) {
        if (g == null) {
            return;
        }
        // The face point is fixed once, so all six drops, at delays 0 to 20, fall from the same
        // spot even if the entity moves.
        Vec3 face = at.add(0, g.getEyeHeight() - 0.15, 0).add(P.forward(g).scale(0.3));
        for (int i = 0; i < 6; i++) {
            Jobs.later(i * 4, () ->
                    P.add(DivineParticles.BLOOD, WHITE, 0.45f, face, new Vec3(0, -0.02, 0)));
        }
    }

    /**
     * Saint's stroke: a line from just below the eyes to a point in the air.
     */
    private static void saintStroke(Entity g, Vec3 to, float penalty) {
        if (g == null) {
            return;
        }
        // The line starts 0.3 below eye level and runs to the sent point.
        Vec3 from = g.getEyePosition().subtract(0, 0.3, 0);
        Vec3 d = to.subtract(from);
        DivineFlash.pulse(0xa8dcff, 0.3f, 10, 0);
        // Two lines per block: a 6-block stroke gives 12 at 0.5 spacing, the last at 11/12 of the
        // way. A stroke shorter than 0.5 draws no lines, but the flash still plays.
        int spokes = (int) (d.length() * 2);
        for (int i = 0; i < spokes; i++) {
            Vec3 p = from.add(d.scale((double) i / spokes));
            P.add(DivineParticles.LINE, P.mix(0xa8dcff, WHITE, 0.5f), 1.2f, p, d.normalize().scale(0.05));
        }
    }

    private static void deathPulse(Vec3 at, int color) {
        // Ten dark dust motes, each a random pick from three reds, rise slowly around the body.
        for (int i = 0; i < 10; i++)
            soft(P.add(DivineParticles.DUST, P.pick(0x2a0810, 0x4a0a14, 0x14060a), 1.5f, P.around(at, 0.6, 0.2, 1.8), new Vec3(0, 0.03, 0)));
    }

    private static void unvanish(Entity g, Vec3 at) {
        // Grey puffs hang around the body where the entity reappears.
        for (int i = 0; i < 6; i++)
            soft(P.add(DivineParticles.PUFF, P.pick(0x8a8f98, 0x9ea3ac), 0.7f, P.around(at, 0.4, 0.1, 1.7), new Vec3(0, 0.01, 0)));
    }

    private static void cloudStep(Entity g, int ticks) {
        if (g == null) return;
        // A cloud under the feet every other tick while alive.
        Jobs.over(0, Math.max(1, ticks), t -> {
            if (t % 2 == 0 && g.isAlive())
                P.add(DivineParticles.CLOUD, WHITE, 0.8f, g.getX() + (r().nextDouble() - 0.5) * 0.9, g.getY() - 0.1, g.getZ() + (r().nextDouble() - 0.5) * 0.9, 0, 0, 0);
        });
    }

    private static void coerce(Entity g, Vec3 at) {
        // Lines closing in on the head from six sides.
        Vec3 head = at.add(0, g != null ? g.getBbHeight() + 0.25 : 2.0, 0);
        for (int i = 0; i < 6; i++) {
            double a = i / 6.0 * Math.PI * 2;
            DivineParticle l = P.add(DivineParticles.LINE, 0xe0c060, 0.6f, head.add(Math.cos(a) * 0.4, 0.1, Math.sin(a) * 0.4),
                    new Vec3(-Math.cos(a) * 0.04, -0.03, -Math.sin(a) * 0.04));
            if (l != null) l.eased();
        }
    }

    private static void memory(Vec3 at, int color) {
        // Ten motes mixing the tint with a pale cream rise slowly from around the point.
        for (int i = 0; i < 10; i++)
            soft(P.add(DivineParticles.MOTE, P.pick(color, 0xfff4dc), 0.9f, P.around(at, 0.45, -0.5, 0.5), new Vec3(0, 0.03, 0)));
    }

    private static void ball(Entity g, Vec3 at) {
        // A single sparkle, either white or gold.
        soft(P.add(DivineParticles.SPARKLE, P.pick(WHITE, 0xffd36b), 0.9f, at, Vec3.ZERO));
    }

    private static void thought(Entity g, Vec3 at, int color) {
        // Four motes rise from 0.2 above the head, or 2.0 above the point without an entity.
        Vec3 head = at.add(0, g != null ? g.getBbHeight() + 0.2 : 2.0, 0);
        for (int i = 0; i < 4; i++)
            soft(P.add(DivineParticles.MOTE, color, 0.8f, P.around(head, 0.3, 0, 0.3), new Vec3(0, 0.02, 0)));
    }

    private static void paint(Entity g, Vec3 at) {
        // Motes in random hues.
        for (int i = 0; i < 10; i++) {
            // HSBtoRGB returns a colour with full alpha in the top byte; the mask keeps only RGB.
            // Hue is random, with saturation 0.6 and full brightness.
            int col = Color.HSBtoRGB(r().nextFloat(), 0.6f, 1.0f) & 0xffffff;
            P.add(DivineParticles.MOTE, col, 0.9f, P.around(at, 0.6, -0.4, 0.6), new Vec3(0, 0.01, 0));
        }
    }

    private static void taught(Entity student, Entity teacher, int color) {
        // Needs both entities; the line runs from 1.4 above the teacher to the student.
        if (student != null && teacher != null)
            thread(teacher.position().add(0, 1.4, 0), student, color, true);
    }

    private static void voice(Entity animal, Entity listener, int color) {
        if (animal == null) return;
        // Bubbles from the head, aimed at the listener when there is one.
        Vec3 head = animal.position().add(0, animal.getBbHeight() + 0.2, 0);
        // With a listener the bubbles head for its head height at 0.06; without one they rise at
        // 0.03.
        Vec3 dir = listener == null ? new Vec3(0, 0.03, 0)
                : listener.position().add(0, 1.6, 0).subtract(head).normalize().scale(0.06);
        // Each of the three bubbles gets an extra 0.01 of upward speed, so they fan apart.
        for (int i = 0; i < 3; i++)
            P.add(DivineParticles.BUBBLE, color, 0.7f, head, dir.add(0, 0.01 * i, 0));
    }

    private static void phoenixSpark(Entity g) {
        if (g == null) return;
        // The point is 0.5 to the entity's right side, 0.15 up, with eight embers and a flame.
        Vec3 hand = g.position().add(P.right(g).scale(0.5)).add(0, 0.15, 0);
        for (int i = 0; i < 8; i++) {
            P.add(DivineParticles.EMBER, P.mix(RED, GOLD, r().nextFloat()), 0.7f, hand,
                    new Vec3((r().nextDouble() - 0.5) * 0.04, 0.05, (r().nextDouble() - 0.5) * 0.04));
        }
        P.add(DivineParticles.FLAME, WHITE, 0.6f, hand, new Vec3(0, 0.04, 0));
    }

    /**
     * Lines falling from the sky onto the point, then a ripple, a ray and sparkles.
     */
    private static void blessing(int player, Vec3 at, int color, float conviction) {
        // The flash strength grows by 0.05 per unit of conviction from 0.35.
        DivineFlash.pulse(P.mix(color, WHITE, 0.4f), 0.35f + conviction * 0.05f, 30, 0);
        Jobs.over(0, 20, t -> {
            // Lines appear 8 above the point and the spawn height drops 0.4 per step, so the last,
            // at t = 19, is 0.4 above; each also falls at 0.6.
            double sky = at.y + 8 - t * 0.4;
            for (int i = 0; i < 3; i++)
                P.add(DivineParticles.LINE, P.mix(color, WHITE, 0.5f), 1.4f,
                        at.x + (r().nextDouble() - 0.5) * 0.4, sky,
                        at.z + (r().nextDouble() - 0.5) * 0.4, 0, -0.6, 0);
        });
        // The landing burst is set for delay 18, overlapping the last lines of the fall.
        Jobs.later(18, () -> {
            P.add(DivineParticles.RIPPLE, color, 2.0f, at.x, at.y + 0.05, at.z, 0, 0, 0);
            P.add(DivineParticles.RAY, color, 2.0f, at.x, at.y + 1.2, at.z, 0, 0, 0);
            for (int i = 0; i < 14; i++)
                P.add(DivineParticles.SPARKLE, WHITE, 0.8f, P.around(at, 0.8, 0.1, 2.2), new Vec3(0, 0.03, 0));
        });
    }

    /**
     * The mana burst. Flash, ripples and the spread of motes all scale with the radius.
     */
    static void manaBurst(Vec3 at, float radius) {
        final int MANA = 0xa8dcff;
        // The flash strength is 0.45 plus radius / 60, with the added part capped at 0.4: radius
        // 12 gives 0.65, and radius 24 or more gives 0.85.
        DivineFlash.pulse(MANA, 0.45f + Math.min(0.4f, radius / 60f), 20, 0);

        // Three staggered ripple fronts, each wider than the last.
        for (int i = 0; i < 3; i++) {
            // grow is declared inside the loop, so each lambda captures its own value; the fronts
            // at delays 0, 3 and 6 have sizes radius * 0.45, 0.73 and 1.01.
            float grow = 0.45f + i * 0.28f;
            Jobs.later(i * 3, () -> {
                DivineParticle front = P.add(DivineParticles.RIPPLE, MANA, radius * grow, at.x, at.y + 0.05, at.z, 0, 0, 0);
                if (front != null) front.eased();
            });
        }

        // A bright core at chest height.
        float core = 2.0f + radius * 0.25f;
        P.add(DivineParticles.GLOW, WHITE, core * 0.6f, at.x, at.y + 1.0, at.z, 0, 0, 0);
        P.add(DivineParticles.GLOW, MANA, core, at.x, at.y + 1.0, at.z, 0, 0, 0);
        Jobs.later(2, () -> P.add(DivineParticles.GLOW, MANA, core * 1.4f, at.x, at.y + 1.0, at.z, 0, 0, 0));

        // Motes thrown out over the upper hemisphere, faster for a wider burst.
        int motes = 40 + (int) (radius * 5f);
        double speed = radius / 14.0;
        for (int i = 0; i < motes; i++) {
            // u is uniform in [-1, 1], and s is the matching horizontal radius. The vertical part
            // uses |u| * 0.8, so every mote goes upward, on a flattened upper half-sphere.
            double u = r().nextDouble() * 2 - 1;
            double a = r().nextDouble() * Math.PI * 2;
            double s = Math.sqrt(1 - u * u);
            Vec3 dir = new Vec3(s * Math.cos(a), Math.abs(u) * 0.8, s * Math.sin(a));
            P.add(DivineParticles.MOTE, P.mix(MANA, WHITE, r().nextFloat() * 0.5f), 1.4f, at.add(0, 1.0, 0),
                    dir.scale(speed * (0.7 + 0.3 * r().nextDouble())));
        }

        // Wind lines blown outward in all directions.
        for (int i = 0; i < 16 + (int) radius; i++) {
            double a = r().nextDouble() * Math.PI * 2;
            windLines(at.add(0, 1.0, 0),
                    new Vec3(Math.cos(a), (r().nextDouble() - 0.3) * 0.3, Math.sin(a)).scale(0.9 * Math.max(1.0, radius / 10.0)),
                    Vec3.ZERO, 1, 0.3, P.mix(MANA, WHITE, r().nextFloat() * 0.5f));
        }
    }

    /**
     * Mana pulled in from the area toward the caster, with a ripple at the feet.
     */
    private static void drainArea(Vec3 at, float radius) {
        int mana = 0xa8dcff;
        Vec3 mouth = at.add(0, 1.1, 0);
        // Motes drawn in from around the radius.
        Jobs.over(0, 24, t -> {
            for (int i = 0; i < 10; i++) {
                double a = r().nextDouble() * Math.PI * 2;
                double dist = radius * (0.5 + 0.5 * r().nextDouble());
                Vec3 p = at.add(Math.cos(a) * dist, 0.2 + r().nextDouble() * 2.5, Math.sin(a) * dist);
                P.add(DivineParticles.MOTE, P.mix(mana, WHITE, r().nextFloat() * 0.4f), 1.2f, p, mouth.subtract(p).scale(0.07));
            }
        });
        Jobs.later(0, () -> {
            DivineParticle pulse = P.add(DivineParticles.RIPPLE, mana, radius, at.x, at.y + 0.05, at.z, 0, 0, 0);
            if (pulse != null) pulse.eased();
        });

        // Screen dims toward blue for the local player when within the radius.
        Minecraft mc = Minecraft.getInstance();
        // Only a local player within radius + 2 of the point, at the moment of the event, gets the
        // desaturation and blue vignette.
        if (mc.player != null && mc.player.position().distanceTo(at) <= radius + 2f) {
            CoreFx.desaturate(0.6f, 30);
            CoreFx.vignette(0x0a2440, 0.4f, 30);
        }
    }

    private static void manaDrain(Vec3 to, Entity victim) {
        if (victim == null) {
            return;
        }
        // The victim's point is read once at the start and the caster point is fixed too. Each of
        // the 16 steps adds one mote around the victim aimed at 1.2 above the caster at 0.25.
        Vec3 from = victim.position().add(0, victim.getBbHeight() * 0.6, 0);
        Jobs.over(0, 16, i -> {
            // Motes pulled, not emitted: they converge on the caster.
            Vec3 p = P.around(from, 0.4, -0.4, 0.4);
            Vec3 pull = to.add(0, 1.2, 0).subtract(p).normalize().scale(0.25);
            P.add(DivineParticles.MOTE, 0x6fb7ff, 1.0f, p, pull);
        });
    }

    /** The solid-air step: a tight disk hugging the ground. */
    private static void solidAir(Vec3 at, int color, float power) {
        // The disk size is 0.7 + 0.5 * power, so power 1 gives 1.2.
        DivineParticle disk = P.add(DivineParticles.RIPPLE, color, 0.7f + 0.5f * power, at.x, at.y + 0.01, at.z, 0, 0, 0);
        if (disk != null) disk.bright(0.45f);
        // A second, wider ring when power >= 1.
        if (power >= 1f) {
            // Start offset 3 with a span of 1 gives a single step, so the outer ring comes once,
            // just after the disk.
            Jobs.over(3, 1, t -> {
                DivineParticle outer = P.add(DivineParticles.RIPPLE, color, 1.6f, at.x, at.y + 0.02, at.z, 0, 0, 0);
                if (outer != null) outer.bright(0.35f);
            });
        }
    }

    /** Solid-air ring under the local player when jumping in mid-air while air dashing. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent e) {
        // Registered on the client side through the class annotation. It skips any jump that is
        // not the local player's, or one made while the player does not hold AIR_DASHING.
        Minecraft mc = Minecraft.getInstance();
        if (e.getEntity() != mc.player || !Held.has(mc.player, DP.AIR_DASHING)) return;
        // Only the jump in the air gets the ring; a grounded jump is vanilla.
        if (!mc.level.noCollision(mc.player, mc.player.getBoundingBox().move(0, -0.2, 0))) return;
        // The ring takes the colour that Tints returns for AIR_DASHING.
        solidAir(mc.player.position(), Tints.of(DP.AIR_DASHING), 1f);
    }

    // ==============================================================
    // Dimension Slash
    // ==============================================================

    /**
     * The slash travelling: a line in the world laid down over four ticks.
     */
    private static void dimSlash(Vec3 from, int reach, float pitchDeg, float yawDeg) {
        // The look vector follows the usual Minecraft angles: yaw 0 faces +Z, yaw 90 faces -X, and
        // a positive pitch points downward.
        double yaw = Math.toRadians(yawDeg), pitch = Math.toRadians(pitchDeg);
        Vec3 look = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        // Flash for players near the origin.
        Minecraft mc = Minecraft.getInstance();
        // The flash plays only when the local player is within 96 blocks of the slash origin.
        if (mc.player != null && mc.player.position().distanceTo(from) < 96)
            DivineFlash.pulse(WHITE, 0.75f, 14, 0);

        // Samples are 0.5 apart, so length is twice the reach, capped at 400 samples (200 blocks).
        int length = Math.min(400, reach * 2);
        Jobs.over(0, 4, t -> {
            // Each of the 4 steps lays one quarter of the samples; length 200 gives samples 0 to
            // 49, then 50 to 99, and so on.
            int from_i = length * t / 4, to_i = length * (t + 1) / 4;
            for (int i = from_i; i < to_i; i++) {
                Vec3 p = from.add(look.scale(i * 0.5));
                P.add(DivineParticles.LINE, WHITE, 2.2f, p, look.scale(0.02));
                // Slash marks every 4th sample (every 2 blocks) and shards every 9th, on top of
                // the continuous line.
                if (i % 4 == 0) P.add(DivineParticles.SLASH, 0xe8f0ff, 1.6f, p, Vec3.ZERO);
                if (i % 9 == 0) P.add(DivineParticles.SHARD, 0xdde6f0, 0.8f, p, new Vec3((r().nextDouble() - 0.5) * 0.08, 0.04, (r().nextDouble() - 0.5) * 0.08));
            }
        });

        // Three arcs along the start of the slash.
        for (int a = 0; a < 3; a++) {
            // Arcs at 2, 5 and 8 along the line, sized 3.5, 5 and 6.5, are rolled against the
            // pitch to match the tilt of the slash.
            DivineParticle arc = P.add(DivineParticles.ARC, WHITE, 3.5f + a * 1.5f, from.add(look.scale(2 + a * 3)), Vec3.ZERO);
            if (arc != null) arc.rolled((float) Math.toRadians(-pitchDeg));
        }
        // Sparkles falling from the line a little later.
        Jobs.later(12, () -> {
            // Sparkles every 6th sample, one per 3 blocks, along the full length after a delay of
            // 12.
            for (int i = 0; i < length; i += 6) {
                Vec3 p = from.add(look.scale(i * 0.5));
                P.add(DivineParticles.SPARKLE, WHITE, 0.6f, p, new Vec3(0, -0.01, 0));
            }
        });
    }

    /** The impact at the end of the slash: a ring and a crack. */
    private static void dimSlashEnd(Vec3 at) {
        // A white ring and a crack at the impact point, both at the point's own height.
        P.add(DivineParticles.RING, WHITE, 3.0f, at.x, at.y, at.z, 0, 0, 0);
        P.add(DivineParticles.CRACK, 0xdde6f0, 2.5f, at.x, at.y, at.z, 0, 0, 0);
    }

    /**
     * Snip. Two small cuts at the head and falling clippings.
     */
    private static void snip(Entity g, Vec3 at, int color) {
        // The cut point is 85% of the entity's height, or 1.6 above the anchor without an entity.
        Vec3 e = g != null ? g.position().add(0, g.getBbHeight() * 0.85, 0) : at.add(0, 1.6, 0);
        for (int i = 0; i < 2; i++) {
            final int n = i;
            Jobs.later(i * 3, () -> {
                // The two cuts sit 0.2 either side on world x, not relative to facing, and come at
                // delays 0 and 3 with mirrored rolls.
                DivineParticle cut = P.add(DivineParticles.SLASH, WHITE, 0.4f, e.add(0.2 - n * 0.4, 0.1, 0), Vec3.ZERO);
                if (cut != null) cut.rolled(n == 0 ? 0.6f : -0.6f);
            });
        }
        // Eight small leaves in the tint drift down around the cut point.
        for (int i = 0; i < 8; i++)
            P.add(DivineParticles.LEAF, color, 0.35f, P.around(e, 0.3, -0.1, 0.2), new Vec3((r().nextDouble() - 0.5) * 0.03, -0.02, (r().nextDouble() - 0.5) * 0.03));
    }

    private static void serve(Entity g, Vec3 at, int color) {
        // A small ring at chest height with pale puffs rising just above it.
        P.add(DivineParticles.RING, color, 0.6f, at.x, at.y + 1, at.z, 0, 0, 0);
        for (int i = 0; i < 5; i++)
            P.add(DivineParticles.PUFF, 0xf2ede0, 0.3f, P.around(at, 0.25, 1.0, 1.3), new Vec3(0, 0.03, 0));
    }
}
