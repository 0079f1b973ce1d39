/*
 * Turns a named effect kind into client-side visuals around the local player. on() stops early
 * when cinematics are off or no player exists, measures the player's distance to the effect
 * origin, then switches on the kind. Screen reactions are gated by that distance or by whether the
 * effect entity is the local player, and 3D trails, rings and passes are gated by the
 * world-effects setting. Timed visuals go to CoreFx.play as per-frame callbacks that rebuild
 * geometry from a progress value t, treated as running from 0 to 1. Those callbacks add passes and
 * raise shared bloom state with Math.max; blinkRibbon and windTunnel are two of them, reading live
 * entity positions and, for the ribbon, the path kept by Auras.
 */
package com.alvevo.divine.client;

import com.alvevo.authcore.client.fx.CoreFx;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side cinematic layers per effect kind: screen reactions (flash, burn, bloom,
 * aberration, shake …) and, when world effects are enabled, 3D trails, rings and passes.
 */
final class Cinematic {

    /**
     * Palette shared by several kinds; kinds with a one-off colour pass it inline instead.
     */
    private static final int PHOENIX_RED = 0xFF3418;
    private static final int GOLD = 0xF2CF78;
    private static final int WHITE = 0xFFFFFF;
    private static final int EMBER = 0xFF8A3D;
    private static final int MANA = 0x7FB2FF;
    private static final int CRIMSON = 0xB3121E;

    /**
     * Kinds that fall through the switch and still report their 3D staging to the caller.
     */
    private static final java.util.Set<String> DRAWN = java.util.Set.of(
            "saint_stroke", "parry");

    /**
     * Only static entry points; never instantiated.
     */
    private Cinematic() {
    }

    /**
     * @return true when this kind's visuals were staged here; false for unknown kinds,
     *         when cinematics are off, or when the kind needs world effects that are off.
     *         Screen effects (shake, flash, grade …) may fire either way.
     */
    static boolean on(String kind, Entity entity, Vec3 at, double x, double y, double z, int rgb, float value) {
        if (!CoreFx.cinematic()) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return false;
        }

        // "mine" compares against the local player itself, so a null entity never counts as the
        // player's own effect.
        boolean mine = entity == mc.player;
        // Every distance gate below measures from the player to at, except dim_slash and
        // dim_slash_end, which measure to the x, y, z point instead.
        double dist = mc.player.position().distanceTo(at);
        boolean world = CoreFx.worldEffects();

        // Cases that end in an explicit return decide the result themselves. Every other case
        // leaves the switch, and the result then comes from the check after it.
        switch (kind) {
            case "blink" -> { // movement trace
                if (!world || entity == null) {
                    return false;
                }
                blinkRibbon(entity, rgb);
                if (mine) {
                    CoreFx.aberration(0.35F, 8);
                }
                return true;
            }
            case "gust_stop" -> {
                if (!world) return false;
                CoreFx.ring(at, 3.5F, rgb, 0.6F, 14);
                return true;
            }
            case "wind_lift" -> {
                if (!world || entity == null) {
                    return false;
                }
                // value is a duration floor-clamped to 20 ticks, so value 5 gives 20 and value 60
                // gives 60; the same count drives both the aura boost and the tunnel.
                int ticks = Math.max(20, (int) value);
                Auras.boost(entity, ticks);
                windTunnel(entity, rgb, ticks);
                return true;
            }
            case "cloud_step" -> {
                if (!world || entity == null) {
                    return false;
                }
                int ticks = Math.max(10, (int) value);
                CoreFx.play(ticks, (t, s, passes) -> {
                    // The callback keeps running for the whole duration, but once the entity dies
                    // it simply adds no pass.
                    if (!entity.isAlive()) {
                        return;
                    }
                    Vec3 feet = entity.getPosition(CoreFx.partial()).add(0, -0.25, 0);
                    // soft fade in and out
                    float in = Math.min(1F, t * 6F);
                    float out = Math.min(1F, (1F - t) * 5F);
                    passes.add(CoreFx.cloudPass(feet, 1.25F, 0.42F, 2.2F * in * out, 0xF4F7FF));
                });
                return true;
            }
            case "cloud_land" -> {
                if (!world) return false;
                Vec3 puff = at.add(0, 0.2, 0);
                // The puff grows from radius 0.9 to 2.3 and from 0.35 to 0.65 while its strength
                // drops linearly from 2.0 to 0, all captured at the landing point rather than
                // following an entity.
                CoreFx.play(22, (t, s, passes) ->
                        passes.add(CoreFx.cloudPass(puff, 0.9F + 1.4F * t, 0.35F + 0.3F * t,
                                2.0F * (1F - t), 0xF4F7FF)));
                return true;
            }
            case "awaken" -> {
                if (mine) {
                    CoreFx.burn(rgb, 0.7F, 50);
                }
                if (dist < 48) {
                    CoreFx.pillar(at, 0.9F, 18F, rgb, 0.8F, 40);
                }
            }
            case "blessing" -> {
                if (mine) {
                    CoreFx.bloom(0.8F, 40); // everything brightens in your vision
                }
            }
            case "phoenix" -> {
                if (dist < 96) {
                    CoreFx.pillar(at, 1.6F, 34F, PHOENIX_RED, 1.5F, 90);
                    CoreFx.ring(at, 14F, PHOENIX_RED, 1.0F, 30);
                    CoreFx.shake(at, 0.6F, 32);
                }
                if (mine) {
                    CoreFx.impact(15, 5, at);
                    CoreFx.burn(0xFF4A22, 1.0F, 80);
                    CoreFx.vignette(0x8A0A06, 0.6F, 80);
                }
            }
            case "indomitable" -> {
                if (dist < 32) {
                    CoreFx.ring(at, 5F, GOLD, 0.8F, 20);
                }
                if (mine) {
                    CoreFx.flash(GOLD, 0.4F, 12);
                }
            }
            case "dash" -> {
                if (mine) {
                    CoreFx.aberration(0.9F, 14);
                    CoreFx.zoomBlur(0.9F, 10);
                }
            }
            case "dodge", "evade" -> {
                if (mine) {
                    CoreFx.aberration(0.5F, 8);
                }
            }
            case "parry" -> {
                // afterimage slash along the parry arc in front of the defender
                if (entity != null && world && dist < 64) {
                    Vec3 base = entity.position().add(0, 1.2, 0);
                    // Pitch is forced to 0, so fwd is horizontal and side, its quarter turn, is a
                    // horizontal unit vector too.
                    Vec3 fwd = Vec3.directionFromRotation(0, entity.getYRot()).normalize();
                    Vec3 side = new Vec3(-fwd.z, 0, fwd.x);
                    java.util.List<Vec3> arc = new java.util.ArrayList<>();
                    // Twelve points sweep the angle from -1.1 to 1.1 rad. Straight ahead the point
                    // sits 0.9 + 0.3 = 1.2 blocks forward; at the ends it sits about 0.71 forward
                    // and 0.89 to each side. Height falls from 0.55 above the base to 0.45 below,
                    // so the slash cuts diagonally downward.
                    for (int i = 0; i < 12; i++) {
                        double f = i / 11.0;
                        double ang = -1.1 + 2.2 * f;
                        arc.add(base.add(fwd.scale(0.9 * Math.cos(ang) + 0.3))
                                .add(side.scale(1.0 * Math.sin(ang)))
                                .add(0, 0.55 - 1.0 * f, 0));
                    }
                    CoreFx.play(9, (t, s, passes) -> {
                        // head reaches 1 at t = 0.35 (t = 0.175 gives 0.5). fade holds at 1 until
                        // t = 0.5, then falls linearly, so t = 0.75 gives 0.5; the two branches
                        // meet at 1 with no jump.
                        float head = Math.min(1F, t / 0.35F); // quick draw
                        float fade = t < 0.5F ? 1F : (1F - t) / 0.5F;
                        passes.add(CoreFx.trailPass(arc, null, 0.045F, rgb,
                                1.0F, 2.0F * fade, head, 0.8F));
                        // Math.max lets this pass only raise bloom set by other passes in the same
                        // frame, never lower it.
                        s.bloom = Math.max(s.bloom, 1.0F * fade);
                        s.bloomRadius = Math.max(s.bloomRadius, 1.0F);
                    });
                    // value carries the attacker's entity id: a short line from the
                    // attacker to the middle of the arc
                    Entity from = value >= 0 ? mc.level.getEntity((int) value) : null;
                    if (from != null) {
                        // Index 6 of the 12 points (f ≈ 0.55) is close to the arc's middle.
                        Vec3 tip = arc.get(6);
                        CoreFx.trail(java.util.List.of(
                                from.position().add(0, from.getBbHeight() * 0.6, 0), tip),
                                0.02F, WHITE, 1.2F, 8);
                    }
                }
                // The shake and the flash do not depend on world effects, so they still fire when
                // the 3D arc is skipped.
                if (dist < 16) {
                    CoreFx.shake(at, 0.15F, 16);
                }
                if (mine) {
                    CoreFx.flash(WHITE, 0.15F, 4);
                }
            }
            case "saint_stroke" -> {
                Vec3 end = new Vec3(x, y, z);
                if (entity != null && world && dist < 96) {
                    Vec3 from = entity.getEyePosition().subtract(0, 0.3, 0);
                    // a fast streak from the caster toward the struck point, fading on arrival
                    java.util.List<Vec3> line = java.util.List.of(from, end);
                    CoreFx.play(10, (t, s, passes) -> {
                        // The streak reaches its end by t = 0.2. It stays at full strength until t
                        // = 0.4, then fades over the remaining 0.6, so both branches give 1 at t =
                        // 0.4.
                        float head = Math.min(1F, t / 0.2F); // fast reach, then hang
                        float fade = t < 0.4F ? 1F : (1F - t) / 0.6F;
                        passes.add(CoreFx.trailPass(line, null, 0.035F, 0xA8DCFF,
                                1.0F, 2.2F * fade, head, 0.9F));
                        s.bloom = Math.max(s.bloom, 0.9F * fade);
                        s.bloomRadius = Math.max(s.bloomRadius, 1.0F);
                    });
                }
                // The impact lands at the struck point, while the shake is centred on at.
                if (mine || dist < 24) {
                    CoreFx.impact(3, 4, end); // chromatic shock where the slash lands
                    CoreFx.shake(at, 0.5F, 24);
                    CoreFx.aberration(0.6F, 10);
                }
            }
            case "dim_slash" -> {
                Vec3 from = new Vec3(x, y, z);
                if (mc.player.position().distanceTo(from) < 128) {
                    CoreFx.impact(18, 6, from);
                    CoreFx.burn(WHITE, 0.8F, 50);
                    // This shake overload takes no position, unlike the positional one used by
                    // most other kinds.
                    CoreFx.shake(0.9F);
                    CoreFx.zoomBlur(1.0F, 14);
                }
            }
            case "dim_slash_end" -> {
                Vec3 end = new Vec3(x, y, z);
                if (mc.player.position().distanceTo(end) < 128) {
                    CoreFx.ring(end, 20F, WHITE, 1.2F, 34);
                }
            }
            case "fist_blow" -> { // value carries an entity id
                Entity by = mc.level.getEntity((int) value);
                // Bystanders within 24 blocks shake only when neither the struck entity nor the
                // entity looked up from value is the local player.
                if (!mine && by != mc.player && dist < 24) {
                    CoreFx.shake(at, 0.3F, 24);
                }
                // rgb acts as a flag here: 1 adds a shockwave at the struck body
                if (rgb == 1 && world && dist < 48) {
                    // The shockwave sits at 60% of the struck body's height, or 1 block up when no
                    // entity was given.
                    CoreFx.shockwave(at.add(0, entity == null ? 1.0 : entity.getBbHeight() * 0.6, 0),
                            4.5F, 0xD9D6CC, 0.7F, 16);
                }
            }
            case "fist_chop" -> {
                if (!world || entity == null) {
                    return false;
                }
                CoreFx.trail(ReidFistsClient.chopPath(entity), 0.05F, 0xE0141E, 1.6F, 14);
                return true;
            }
            case "reid_draw" -> {
                if (mine) {
                    CoreFx.impact(9, 3, at.add(0, 1.2, 0));
                    CoreFx.bloom(0.8F, 30);
                    CoreFx.shake(0.25F);
                }
            }
            case "stomp", "cave_in", "earth_wall" -> {
                if (dist < 32) {
                    // value widens the quake: value 2 gives radius 8.
                    CoreFx.quake(at, 6F + value, 0xC9A27A, 0.6F, 18);
                    CoreFx.shake(at, 0.45F, 24);
                }
            }
            case "mana_burst" -> {
                // A larger burst is visible from farther away: value 20 shows within 84 blocks,
                // with rings of 20 and 11 and a shake of 0.5 + min(0.5, 0.5) = 1.0. With value 0
                // or below the burn never fires.
                if (dist < 64F + value) {
                    CoreFx.ring(at, Math.max(6F, value), 0xA8DCFF, 1.2F, 30);
                    CoreFx.ring(at, Math.max(4F, value * 0.55F), WHITE, 0.9F, 18);
                    CoreFx.shake(at, 0.5F + Math.min(0.5F, value / 40F), 40);
                }
                if (dist < value) {
                    CoreFx.burn(0xA8DCFF, 0.5F, 30); // inside the burst radius
                }
                if (mine) {
                    CoreFx.bloom(1.0F, 40);
                }
            }
            case "death_pulse" -> {
                if (dist < 24) {
                    CoreFx.vignette(0x5A0008, 0.85F, 50);
                    CoreFx.desaturate(0.75F, 50);
                    CoreFx.grade(0.5F, 0.4F, 50);
                }
                if (mine) {
                    CoreFx.impact(2, 2, null);
                }
                if (world && dist < 48) {
                    CoreFx.ring(at, 9F, CRIMSON, 1.2F, 24);
                }
            }
            case "wound" -> {
                // value is the wound stage: stage 2 draws nothing, stage 3 and up
                // draws a thicker, longer-lived double cut
                if (entity != null && world && dist < 48 && Math.abs(value - 2) > 0.5F) {
                    Vec3 c = entity.position().add(0, entity.getBbHeight() * 0.6, 0);
                    double w = Math.max(0.4, entity.getBbWidth());
                    // fwd points from the body toward the viewer's eye, and the cut is pushed w *
                    // 0.55 along it, so the cut sits on the side facing the camera.
                    Vec3 fwd = mc.player.getEyePosition().subtract(c).normalize();
                    // Normalized again because fwd may have a vertical part, which leaves the
                    // horizontal perpendicular shorter than 1.
                    Vec3 side = new Vec3(-fwd.z, 0, fwd.x).normalize();
                    // Seeding from entity id and stage gives the same jitter each time the same
                    // entity shows the same stage.
                    java.util.Random rnd = new java.util.Random(
                            entity.getId() * 31L + (long) (value * 7));
                    int cuts = value >= 3 ? 2 : 1;
                    for (int k = 0; k < cuts; k++) {
                        java.util.List<Vec3> cut = new java.util.ArrayList<>();
                        // opposite tilts for the two cuts, with a little jitter
                        double tilt = (k == 0 ? 0.6 : -0.6) + (rnd.nextDouble() - 0.5) * 0.4;
                        // Six points run from -0.5 to 0.5 of a span of w * 1.4 (0.84 blocks for
                        // width 0.6), rising or falling by tilt times the same span.
                        for (int i = 0; i < 6; i++) {
                            double f = i / 5.0 - 0.5;
                            cut.add(c.add(side.scale(f * w * 1.4))
                                    .add(0, f * tilt * w * 1.4 + (rnd.nextDouble() - 0.5) * 0.08, 0)
                                    .add(fwd.scale(w * 0.55)));
                        }
                        CoreFx.trail(cut, value >= 3 ? 0.06F : 0.04F, CRIMSON,
                                value >= 3 ? 1.6F : 1.0F, value >= 3 ? 30 : 18);
                    }
                }
            }
            case "death_thread" -> {
                // a crimson thread from the owner (value = owner id) to the marked entity
                Entity owner = mc.level.getEntity((int) value);
                if (entity == null || owner == null || !world) {
                    // Returns true even when nothing is drawn, including when world effects are
                    // off.
                    return true; // nothing to draw; still counts as handled
                }
                Vec3 from = owner.position().add(0, 1.3, 0);
                Vec3 to = entity.position().add(0, entity.getBbHeight() * 0.6, 0);
                java.util.List<Vec3> thread = new java.util.ArrayList<>();
                // gently sagging segments
                for (int i = 0; i < 10; i++) {
                    double f = i / 9.0;
                    thread.add(from.lerp(to, f).add(0, -Math.sin(f * Math.PI) * 0.6, 0));
                }
                CoreFx.trail(thread, 0.03F, CRIMSON, 1.4F, 26);
                return true;
            }
            case "soul_wave" -> {
                if (dist < 64) {
                    // value sets the ring radius, never below 4.
                    CoreFx.ring(at, Math.max(4F, value), 0xA6E6A0, 0.7F, 20);
                }
            }
            case "usurp" -> {
                if (dist < 24) {
                    CoreFx.impact(21, 4, at);
                }
            }
            case "coerce" -> {
                if (dist < 16) {
                    CoreFx.vignette(0xE9A6FF, 0.5F, 30);
                }
            }
            case "judge" -> {
                if (mine) {
                    CoreFx.desaturate(0.35F, 24);
                }
            }
            case "memory" -> {
                if (mine) {
                    CoreFx.desaturate(0.6F, 50);
                    CoreFx.grade(0.3F, 0.6F, 50);
                }
            }
            case "sight_open" -> {
                if (mine) {
                    CoreFx.zoomBlur(0.7F, 14);
                }
            }
            case "nosebleed" -> {
                if (mine) {
                    CoreFx.vignette(CRIMSON, 0.5F, 40);
                }
            }
            default -> {
                return false;
            }
        }
        // Only saint_stroke and parry reach here with a possible true, and only when world effects
        // are on. Kinds like phoenix return false even after firing screen effects.
        return world && DRAWN.contains(kind);
    }

    /**
     * Tapered ribbon along the entity's recent path from {@link Auras#path}, fading out.
     */
    private static void blinkRibbon(Entity e, int rgb) {
        CoreFx.play(16, (t, s, passes) -> {
            // The path is read again on each frame, so the ribbon follows points recorded after
            // the blink started.
            java.util.List<Vec3> path = Auras.path(e.getUUID());
            if (path.size() < 2) {
                return; // not enough recorded points to draw
            }
            // Copied before appending so the current-position point never lands in the list
            // returned by Auras.
            java.util.List<Vec3> pts = new java.util.ArrayList<>(path);
            // end the ribbon at the entity's current position
            pts.add(e.getPosition(CoreFx.partial()).add(0, 0.95, 0));
            float fade = 1F - t;
            passes.add(CoreFx.trailPass(pts, null, 0.07F, rgb, 0.8F, 0.9F * fade, 1F, 1F));
            s.bloom = Math.max(s.bloom, 0.4F * fade);
            s.bloomRadius = Math.max(s.bloomRadius, 1F);
        });
    }

    /**
     * Vertical whirlwind around the entity: two spirals winding upward, fading in and
     * out over the duration.
     */
    private static void windTunnel(Entity e, int rgb, int ticks) {
        CoreFx.play(ticks, (t, s, passes) -> {
            if (!e.isAlive()) {
                return;
            }
            Vec3 c = e.getPosition(CoreFx.partial());
            // Wall-clock nanoseconds wrap every 100 s and become seconds, turning 4 rad per
            // second; the wrap keeps the float small enough to stay precise.
            float spin = (System.nanoTime() % 100_000_000_000L / 1e9F) * 4F;
            // Ramps in over the first 1/8 and out over the last 1/6: t = 0.05 gives 0.4.
            float fade = Math.min(1F, t * 8F) * Math.min(1F, (1F - t) * 6F);
            for (int k = 0; k < 2; k++) {
                java.util.List<Vec3> pts = new java.util.ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    double f = i / 11.0;
                    // The two spirals start half a turn apart and each winds 1.6π rad while rising
                    // 2 blocks from 0.1 above the feet.
                    double ang = spin + k * Math.PI + f * Math.PI * 1.6;
                    // Radius is 0.75 at both ends and 1.0 at the midpoint.
                    double rad = 0.75 + 0.25 * Math.sin(f * Math.PI); // widest halfway up
                    pts.add(c.add(Math.cos(ang) * rad, 0.1 + f * 2.0, Math.sin(ang) * rad));
                }
                passes.add(CoreFx.trailPass(pts, null, 0.035F, rgb, 0.6F, 0.6F * fade, 1F, 1F));
            }
            s.bloom = Math.max(s.bloom, 0.3F * fade);
            s.bloomRadius = Math.max(s.bloomRadius, 1F);
        });
    }
}
