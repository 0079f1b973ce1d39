package com.alvevo.divine.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.divine.DP;
import com.alvevo.divine.DivineClientConfig;
import com.alvevo.divine.DivineParticles;
import com.alvevo.divine.Held;
import com.alvevo.divine.Passive;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

// Ambient client-side effects for held divine passives. Purely cosmetic.
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
public final class Auras {

    // consecutive sprinting ticks per player (rises while sprinting, decays otherwise)
    private static final Map<UUID, Integer> SPRINT = new HashMap<>();
    // last horizontal speed per player, for the full-stop gust
    private static final Map<UUID, Double> LAST_SPEED = new HashMap<>();

    private Auras() { }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // While paused or without a world, sprint counters restart from zero. Paths and boosts are
        // dropped only when the world is gone, so they survive a pause.
        if (level == null || mc.player == null || mc.isPaused()) {
            SPRINT.clear();
            if (level == null) { PATH.clear(); BOOST.clear(); }
            return;
        }
        // With auras off nothing is cleared. Counters and paths stay as they were until auras are
        // turned back on.
        if (!DivineClientConfig.flag(DivineClientConfig.AURAS, true)) return;
        boolean others = DivineClientConfig.flag(DivineClientConfig.OTHERS_AURAS, true);
        // This is compared squared against distanceToSqr, so 40 means a 40-block sphere.
        double range = auraRange();

        for (AbstractClientPlayer p : level.players()) {
            if (!others && p != mc.player) continue;
            // full 3D distance to the local player
            if (p.distanceToSqr(mc.player) > range * range) continue;
            // horizontal speed; vertical motion is excluded so falling doesn't count as moving
            double speed = p.position().subtract(p.xo, p.yo, p.zo).horizontalDistance();
            // The counter is updated for every player in range, whether or not they hold a divine.
            // Out of range it freezes.
            int sprint = SPRINT.getOrDefault(p.getUUID(), 0);
            // It rises by 1 per tick only when sprinting faster than 0.12 blocks per tick, and
            // falls by 2 otherwise. From the 400 cap, ramp stays at 1 for 110 ticks after stopping
            // and reaches 0 after 150.
            sprint = p.isSprinting() && speed > 0.12 ? Math.min(400, sprint + 1) : Math.max(0, sprint - 2);
            SPRINT.put(p.getUUID(), sprint);

            List<DP> held = Held.all(p);
            // off-hand divines are hidden from the self aura
            if (p == mc.player) held.removeIf(Held::isOff);
            if (held.isEmpty()) continue;
            // Thinning applies only to the local player in first person. In third person your own
            // aura is drawn at full density.
            boolean self = p == mc.player && mc.options.getCameraType().isFirstPerson();
            // remember this tick's position so running wind can stream behind the runner
            remember(p);
            // an invisible ambusher shows a faint refraction to onlookers (not in own first person)
            if (p.isInvisible() && held.contains(DP.AMBUSHING) && !self) {
                // The effect is keyed per player, so each invisible ambusher has its own
                // refraction.
                CoreFx.refraction("reauthdivine:ambush:" + p.getUUID(), p, 0.9F, 0xDDE6EE, 0f);
            }
            // only one wind-rider aura emits: FELT_UNNAMED > WIND_EVASION > SWIFT_RUNNING
            DP runner = held.contains(DP.FELT_UNNAMED) ? DP.FELT_UNNAMED
                      : held.contains(DP.WIND_EVASION) ? DP.WIND_EVASION
                      : held.contains(DP.SWIFT_RUNNING) ? DP.SWIFT_RUNNING : null;
            // each aura is isolated: an unexpected client failure must never abort the tick loop
            for (DP dp : held) {
                // Wind-rider passives other than the chosen runner are skipped. All other passives
                // emit independently.
                if ((dp == DP.FELT_UNNAMED || dp == DP.WIND_EVASION || dp == DP.SWIFT_RUNNING) && dp != runner) continue;
                try { aura(level, p, dp, speed, sprint, self); } catch (RuntimeException ignored) { }
            }
        }
    }

    // recent positions per rider, drawn as a trailing stream while wind-riding
    private static final Map<UUID, ArrayDeque<Vec3>> PATH = new HashMap<>();
    // game time until which a rider's ramp counts as full speed
    private static final Map<UUID, Long> BOOST = new HashMap<>();

    /**
     * This stores an absolute game time. A later call replaces an earlier one even if it ends
     * sooner.
     */
    static void boost(Entity e, int ticks) {
        if (e != null && e.level() != null) BOOST.put(e.getUUID(), e.level().getGameTime() + ticks);
    }

    /**
     * Copy of the rider's recent positions, oldest first.
     */
    static List<Vec3> path(UUID id) {
        ArrayDeque<Vec3> q = PATH.get(id);
        // The caller gets its own list, so changing it cannot touch the stored path. With no path
        // recorded it gets an empty list.
        return q == null ? List.of() : new ArrayList<>(q);
    }

    private static void remember(AbstractClientPlayer p) {
        ArrayDeque<Vec3> q = PATH.computeIfAbsent(p.getUUID(), k -> new ArrayDeque<>());
        // The 0.95 lift must match the head position pinned in runWind, or the stream would kink
        // at the runner. The path keeps at most 12 entries, about 12 ticks of movement.
        q.addLast(p.position().add(0, 0.95, 0));
        while (q.size() > 12) q.removeFirst();
    }

    // aura reach from config; default when the config isn't loaded yet
    private static double auraRange() {
        // The config throws IllegalStateException until it is loaded, and 40 blocks is used until
        // then.
        try { return DivineClientConfig.AURA_RANGE.get(); } catch (IllegalStateException not_loaded) { return 40; }
    }

    // eased fade and per-particle variance so motes read less patterned
    private static void soft(DivineParticle dp) { if (dp != null) dp.eased().varied(); }

    private static boolean roll(RandomSource r, double chance) {
        // A chance of 1 or more always passes, and 0 or less never does.
        return r.nextDouble() < chance;
    }

    private static void aura(ClientLevel level, AbstractClientPlayer p, DP dp, double speed, int sprint, boolean self) {
        RandomSource r = level.random;
        BlockPos pos = p.blockPosition();
        boolean sky = level.canSeeSky(pos);
        // Day is the first 12000 ticks of each 24000-tick cycle. The modulo keeps this true on
        // later days.
        boolean day = (level.getDayTime() % 24000L) < 12000L;
        boolean rain = level.isRaining();
        // self-only thinning: 1.0 = full for everyone, 0.5 for your own body
        double th = self ? 0.5 : 1.0;
        // lateral spread, wider in first person
        double bodyW = self ? 0.9 : 0.55;
        // speed-gated effects ramp in after 100 sprinting ticks
        float ramp = Mth.clamp((sprint - 100) / 80f, 0f, 1f);
        // an active boost counts as full speed
        Long boost = BOOST.get(p.getUUID());
        // Ramp never exceeds 1, so this simply forces it to full.
        if (boost != null && boost > level.getGameTime()) ramp = Math.max(ramp, 1f);
        // This is the horizontal displacement over the last tick, used as velocity.
        Vec3 horiz = new Vec3(p.getX() - p.xo, 0, p.getZ() - p.zo);

        switch (dp) {
            case SWIFT_RUNNING -> {
                // wind trail, dust puffs at speed and sweat drops near full sprint
                runWind(p, horiz, ramp, 0xF2F2EE, r, self);
                if (ramp > 0.4f && roll(r, 0.25)) {
                    P.add(DivineParticles.PUFF, 0xC9B79B, 0.35f, p.getX(), p.getY() + 0.05, p.getZ(),
                            -horiz.x * 0.5, 0.01, -horiz.z * 0.5);
                }
                if (ramp > 0.6f && roll(r, 0.12)) {
                    P.add(DivineParticles.DROP, 0xFFFFFF, 0.8f, p.getX(), p.getY() + 1.85, p.getZ(),
                            (r.nextDouble() - 0.5) * 0.04, 0.03, (r.nextDouble() - 0.5) * 0.04);
                }
            }
            case WIND_EVASION -> {
                // a faint trailing wind behind the moving player
                runWind(p, horiz, ramp, 0xE2F1F4, r, self);
            }
            case FELT_UNNAMED -> {
                // a sudden full stop after fast movement plays a gust
                Double prev = LAST_SPEED.put(p.getUUID(), speed);
                if (prev != null && prev > 0.28 && speed < 0.05 && ramp > 0.0f) {
                    Fx.play("gust_stop", -1, p.getX(), p.getY(), p.getZ(), 0xFFE7A8, 0f);
                }
                runWind(p, horiz, ramp, 0xF4EEDC, r, self);
                // dust scraped off a wall while airborne against it
                if (p.horizontalCollision && !p.onGround() && roll(r, 0.4)) {
                    // The 0.35 offset along the facing places the dust at the wall being touched.
                    P.add(DivineParticles.DUST, 0xB8A78A, 0.8f, p.getX() + P.forward(p).x * 0.35, p.getY() + 1.0 + r.nextDouble(),
                            p.getZ() + P.forward(p).z * 0.35, 0, -0.01, 0);
                }
            }
            case SANDPLAY -> {
                // This checks the block under the feet, not the one the player stands in.
                BlockPos below = pos.below();
                BlockState st = level.getBlockState(below);
                if (speed > 0.08 && p.onGround() && (st.is(BlockTags.SAND)
                        || st.is(BlockTags.SNOW) || st.is(Blocks.GRAVEL))
                        && roll(r, 0.5)) {
                    P.add(DivineParticles.DUST, 0xD8C89C, 0.7f, p.getX(), p.getY() + 0.05, p.getZ(),
                            -horiz.x * 0.4, 0.02, -horiz.z * 0.4);
                }
            }
            case SUN -> {
                // slowly falling sun motes and sparkles under a clear day sky, scaled by how close
                // the hour is to noon
                double w = Passive.hourWeight(level.getDayTime(), 6000L);
                // The chance per tick is 0.4 × w × th. For example, at noon in first person it is
                // 0.2.
                if (w > 0 && sky && day && !rain && roll(r, 0.4 * w * th)) {
                    soft(P.add(DivineParticles.MOTE, P.pick(0xFFE7A8, 0xFFF4D0, 0xFFD36B), 1.0f,
                            P.around(p, 0.9, 0.4, 2.4), new Vec3((r.nextDouble() - 0.5) * 0.004, -0.012, (r.nextDouble() - 0.5) * 0.004)));
                    if (w > 0.8 && roll(r, 0.15)) {
                        soft(P.add(DivineParticles.SPARKLE, 0xFFF4D0, 0.6f, P.around(p, 0.7, 0.6, 2.0), Vec3.ZERO));
                    }
                }
            }
            case NIGHT_SKIES -> {
                // rising night motes and sparkles overhead, scaled by how close the hour is to midnight
                double w = Passive.hourWeight(level.getDayTime(), 18000L);
                if (w > 0 && sky && !day && roll(r, 0.35 * w * th)) {
                    soft(P.add(DivineParticles.MOTE, P.pick(0xB9B2FF, 0xE6E2FF, 0x9FA8FF), 1.0f,
                            P.around(p, 0.7, 0.2, 1.6), new Vec3((r.nextDouble() - 0.5) * 0.004, 0.014, (r.nextDouble() - 0.5) * 0.004)));
                    if (w > 0.8 && roll(r, 0.15)) {
                        soft(P.add(DivineParticles.SPARKLE, 0xE6E2FF, 0.6f, P.around(p, 0.6, 1.6, 2.4), Vec3.ZERO));
                    }
                }
            }
            case TEARY_SKIES -> {
                // falling drops and small splashes while rained on
                if (level.isRainingAt(pos)) {
                    if (roll(r, 0.3 * th)) {
                        P.vanilla(ParticleTypes.FALLING_WATER, P.around(p, 0.32, 1.2, 1.5), Vec3.ZERO);
                    }
                    if (roll(r, 0.12)) {
                        P.vanilla(ParticleTypes.SPLASH, P.around(p, 0.4, 0.05, 0.1), Vec3.ZERO);
                    }
                }
            }
            case STORMY_SKIES -> {
                // rare thin bolt filaments around the player during a thunderstorm
                if (level.isThundering() && sky && roll(r, 0.05 * th)) {
                    P.add(DivineParticles.BOLT, 0xD9DCFF, 0.7f, P.around(p, 0.5, 1.0, 1.7), Vec3.ZERO)
                            .rolled((float) (r.nextDouble() * Math.PI));
                }
            }
            case FIRE_AVOIDANCE -> {
                // embers burst outward while burning or in lava
                if (p.isOnFire() || p.isInLava()) {
                    if (roll(r, 0.5)) {
                        double a = r.nextDouble() * Math.PI * 2;
                        P.add(DivineParticles.EMBER, 0xFF8A3D, 0.6f, p.getX(), p.getY() + 1.0, p.getZ(),
                                Math.cos(a) * 0.1, 0.05, Math.sin(a) * 0.1);
                    }
                }
            }
            case FIREPLAY -> {
                // embers circle the body while it burns
                if (p.isOnFire() && roll(r, 0.4)) {
                    // The angle advances 0.3 rad per tick, about one turn every 21 ticks. The
                    // velocity is tangent to the circle.
                    double a = p.tickCount * 0.3;
                    P.add(DivineParticles.EMBER, 0xFFB347, 0.7f, p.getX() + Math.cos(a) * 0.6, p.getY() + 0.9,
                            p.getZ() + Math.sin(a) * 0.6, -Math.sin(a) * 0.03, 0.04, Math.cos(a) * 0.03);
                }
            }
            case SUNBURN -> {
                // bright sparks fly off the burning body
                if (p.isOnFire() && roll(r, 0.5)) {
                    P.add(DivineParticles.SPARK, 0xFFD36B, 0.7f, P.around(p, 0.5, 0.2, 1.8),
                            new Vec3((r.nextDouble() - 0.5) * 0.15, 0.1, (r.nextDouble() - 0.5) * 0.15));
                }
            }
            case WATERPLAY -> {
                // a water-suited player trails lazy bubbles as they glide
                if (p.isInWater()) {
                    if (roll(r, 0.35)) {
                        P.vanilla(ParticleTypes.BUBBLE, P.around(p, 0.35, 0.2, 1.6), new Vec3(0, 0.08, 0));
                    }
                    if (speed > 0.06 && roll(r, 0.4)) {
                        // The bubble starts two ticks of travel behind and drifts further back.
                        P.vanilla(ParticleTypes.BUBBLE,
                                p.position().subtract(horiz.scale(2)).add(0, 0.3, 0), horiz.scale(-0.3));
                    }
                }
            }
            case WATER_AVOIDANCE -> {
                if (p.isInWater() && roll(r, 0.1)) {
                    P.vanilla(ParticleTypes.SPLASH, P.around(p, 0.45, 0.6, 1.6), Vec3.ZERO);
                }
            }
            case LAKES -> {
                // ripples on the water surface while walking through shallow water, splashes at a run
                FluidState fluid = level.getFluidState(pos);
                if (fluid.is(FluidTags.WATER) && p.onGround()) {
                    if (speed > 0.04 && roll(r, 0.3)) {
                        // The ripple is placed just above the fluid surface in the player's block,
                        // so it follows partial water heights.
                        soft(P.add(DivineParticles.RIPPLE, 0xE8F6FF, 0.45f, p.getX(),
                                pos.getY() + fluid.getHeight(level, pos) + 0.02, p.getZ(), 0, 0, 0));
                    }
                    if (speed > 0.15 && roll(r, 0.4)) {
                        P.vanilla(ParticleTypes.SPLASH, new Vec3(p.getX(), pos.getY() + 0.95, p.getZ()), Vec3.ZERO);
                    }
                }
            }
            case CLOUDS -> {
                // sneaking while falling: a sustained cloud pass under the feet when world effects
                // are available, scattered cloud particles otherwise
                if (!p.onGround() && p.isShiftKeyDown() && p.getDeltaMovement().y < 0) {
                    if (CoreFx.worldEffects()) {
                        // The key is per player. The lambda reads the position at the partial
                        // tick, so the cloud tracks smoothly between ticks.
                        CoreFx.sustain("reauthdivine:sink:" + p.getUUID(),
                                (t, s, passes) -> passes.add(CoreFx.cloudPass(
                                        p.getPosition(CoreFx.partial()).add(0, -0.2, 0),
                                        0.9f, 0.32f, 1.8f, 0xF4F7FF)));
                    } else if (roll(r, 0.5)) {
                        P.add(DivineParticles.CLOUD, 0xFFFFFF, 0.55f, p.getX() + (r.nextDouble() - 0.5) * 0.7,
                                p.getY() + 0.05, p.getZ() + (r.nextDouble() - 0.5) * 0.7, 0, 0, 0);
                    }
                }
            }
            case SHEDDING_BLOOD -> {
                // blood drops and dark dust while below half health
                if (p.getHealth() < p.getMaxHealth() * 0.5f && roll(r, 0.15 * th)) {
                    P.add(DivineParticles.BLOOD, 0xFFFFFF, 0.6f, P.around(p, 0.4, 0.4, 1.7), new Vec3(0, 0.03, 0));
                    if (roll(r, 0.5)) {
                        P.add(DivineParticles.DUST, 0x8A0F18, 1.1f, P.around(p, 0.5, 0.3, 1.7),
                                new Vec3(0, 0.015, 0));
                    }
                }
            }
            case TRAINING -> {
                // sweat drops after sustained sprinting
                if (ramp > 0.5f && roll(r, 0.1 * th)) {
                    P.add(DivineParticles.DROP, 0xFFFFFF, 0.7f, p.getX(), p.getY() + 1.9, p.getZ(),
                            (r.nextDouble() - 0.5) * 0.06, 0.02, (r.nextDouble() - 0.5) * 0.06);
                }
            }
            case SWORD_SAINT -> {
                // the wielder sees lines racing from each nearby mob targeting them toward their body
                // only for the local player
                if (p == Minecraft.getInstance().player) {
                    for (Mob foe : level.getEntitiesOfClass(
                            Mob.class, p.getBoundingBox().inflate(6),
                            m -> m.getTarget() == p && m.isAlive())) {
                        if (!roll(r, 0.35)) continue;
                        Vec3 from = foe.getBoundingBox().getCenter();
                        Vec3 to = p.getBoundingBox().getCenter()
                                .add((r.nextDouble() - 0.5) * 0.6, (r.nextDouble() - 0.5) * 0.6, (r.nextDouble() - 0.5) * 0.6);
                        Vec3 d = to.subtract(from);
                        double len = d.length();
                        // Very short gaps are skipped. This also keeps the division below away
                        // from near-zero lengths.
                        if (len < 0.3) continue;
                        Vec3 u = d.scale(1.0 / len);
                        for (int i = 0; i < 3; i++) {
                            // Three segments sit at 35%, 55% and 75% of the way, each growing with
                            // distance. For example, 4 blocks gives a scale of 2.5.
                            P.add(DivineParticles.LINE, 0xFFFFFF, 1.5f + (float) len * 0.25f,
                                    from.add(u.scale(len * (0.35 + 0.2 * i))), u.scale(0.02)).life(6);
                        }
                    }
                }
            }
            default -> { }
        }
    }

    // a wind stream behind a moving wind-rider: a held wind effect along the recorded path when
    // world effects are available, otherwise soft wisps drifting opposite to travel
    private static void runWind(AbstractClientPlayer p, Vec3 horiz, float ramp, int rgb, RandomSource r, boolean self) {
        // The 4e-3 threshold on lengthSqr means under about 0.063 blocks per tick counts as
        // standing still.
        if (ramp <= 0f || horiz.lengthSqr() < 4e-3
                || !DivineClientConfig.flag(DivineClientConfig.SPEED_LINES, true)) return;
        ArrayDeque<Vec3> trail = PATH.get(p.getUUID());
        // The held stream needs at least 4 points. A shorter path, or no world effects, falls back
        // to wisps.
        if (trail != null && trail.size() >= 4 && CoreFx.worldEffects()) {
            // freshest first, with the head pinned to the current position
            List<Vec3> ord = new ArrayList<>(trail);
            // The stream is ordered freshest first, and the head is set with the same 0.95 lift as
            // remember.
            Collections.reverse(ord);
            ord.set(0, p.position().add(0, 0.95, 0));
            CoreFx.windHeld("reauthdivine:runwind:" + p.getUUID(),
                    ord, 0.55f, 1.0f, 0.55f, rgb, 1.6f, 3.0f);
            return;
        }
        // Normalizing is well defined here because the length check above rules out a zero vector.
        Vec3 dir = horiz.normalize();
        Vec3 side = new Vec3(-dir.z, 0, dir.x);   // horizontal "right" across the travel line
        Vec3 back = horiz.scale(-0.6);            // drift opposite travel = the trailing sweep

        // s takes -1 and +1, mirroring each stream to the left and right of the travel line.
        for (int s = -1; s <= 1; s += 2) {        // two side-streams
            if (!self && roll(r, 0.35)) {          // upper stream - dropped in first person
                Vec3 pos = p.position().add(side.scale(s * 0.32)).add(0, 1.35 + r.nextDouble() * 0.15, 0);
                soft(P.add(DivineParticles.WISP, rgb, 0.7f, pos, back.add(side.scale(s * 0.01))));
            }
            if (roll(r, 0.3)) {                    // lower stream near the feet
                Vec3 pos = p.position().add(side.scale(s * 0.14)).add(0, 0.10 + r.nextDouble() * 0.15, 0);
                soft(P.add(DivineParticles.WISP, rgb, 0.6f, pos, back));
            }
        }
    }
}
