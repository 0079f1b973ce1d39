/*
 * Gives mobs that carry divine protection plates their powers by hooking NeoForge events: server
 * ticks, incoming damage, death, falls, heals, lightning strikes and effect application. Each
 * handler reads the mob's plate set from MobDivine.of, where null means no plates, and works only
 * on the plates it finds. onTick does per-tick motion, half-second upkeep and the target-based
 * moves. Every 20 ticks it rebuilds four attribute modifiers through refresh. Per-mob state lives
 * in static concurrent maps keyed by mob UUID, or by "uuid:key" strings in READY, and forget(id)
 * clears all of it for one mob.
 */
package com.alvevo.divine;

import com.alvevo.authcore.api.MagicElement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Behaviors for mobs carrying divine protections: stat modifiers that
 * follow time and weather, upkeep effects, ambushing, the air dash,
 * water walking, the Quake and Wave moves, the blink, dodging and
 * immunities, elemental damage reductions, revives, softer landings,
 * stronger healing and refused effects.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class MobPowers {
    /**
     * Only static members; the class is never instantiated.
     */
    private MobPowers() {}

    // Attribute modifier ids (stable, so set() replaces in place).
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("reauthdivine", "mobp_speed");
    private static final ResourceLocation DAMAGE = ResourceLocation.fromNamespaceAndPath("reauthdivine", "mobp_damage");
    private static final ResourceLocation ARMOR = ResourceLocation.fromNamespaceAndPath("reauthdivine", "mobp_armor");
    private static final ResourceLocation KNOCK = ResourceLocation.fromNamespaceAndPath("reauthdivine", "mobp_knock");
    /**
     * Kept apart from SPEED so the wind evasion burst stacks on top of the speed that refresh
     * sets, and a refresh during the burst does not overwrite it.
     */
    private static final ResourceLocation BURST = ResourceLocation.fromNamespaceAndPath("reauthdivine", "mobp_burst");

    // Timed state: cooldowns, invulnerability windows, ambush flags,
    // air dash. Keys "mobUUID:id". Cleared per mob by forget().
    private static final java.util.Map<String, Long> READY = new java.util.concurrent.ConcurrentHashMap<>();
    // First Sight memory: per-mob, per-attacker-type {seen count, last
    // seen tick}.
    private static final java.util.Map<java.util.UUID, java.util.Map<String, long[]>> SEEN =
            new java.util.concurrent.ConcurrentHashMap<>();
    // Adaptability memory: per-mob, per-damage-type {stacked hits, last
    // tick}.
    private static final java.util.Map<java.util.UUID, java.util.Map<String, double[]>> ADAPTED =
            new java.util.concurrent.ConcurrentHashMap<>();
    // Repetition tracker: per-mob {last target UUID, stacked hits, last
    // hit tick}.
    private static final java.util.Map<java.util.UUID, Object[]> REPEATING =
            new java.util.concurrent.ConcurrentHashMap<>();
    // Consecutive checks a mob has stood still (Ambushing).
    private static final java.util.Map<java.util.UUID, Integer> STILL =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * READY keys all begin with the mob UUID and a colon, so the prefix removal clears that mob's
     * cooldowns, windows and flags. It scans every READY entry, so its cost grows with all tracked
     * mobs.
     */
    static void forget(java.util.UUID id) {
        SEEN.remove(id);
        ADAPTED.remove(id);
        REPEATING.remove(id);
        STILL.remove(id);
        String prefix = id + ":";
        READY.keySet().removeIf(k -> k.startsWith(prefix));
    }

    /**
     * Passes only once game time has reached the stored expiry tick, and then books the next
     * expiry. A missing key reads as 0, so the first call passes. Example: a 100-tick cooldown
     * used at tick 500 stores 600, so the call fails at 599 and passes at 600. A failed call
     * stores nothing.
     */
    private static boolean ready(Mob m, String key, int cooldownTicks) {
        long now = m.level().getGameTime();
        String k = m.getUUID() + ":" + key;
        if (now < READY.getOrDefault(k, 0L)) return false;
        READY.put(k, now + cooldownTicks);
        return true;
    }

    /** Open sky, daytime and no rain. */
    private static boolean sunlit(Entity e) {
        Level level = e.level();
        // The first half of the 24000-tick day (0 to 11999) counts as day. Rain is checked for the
        // whole level, not at this position.
        return level.canSeeSky(e.blockPosition()) && (level.getDayTime() % 24000L) < 12000L
                && !level.isRaining();
    }

    // ---- stat refresher (every 20 ticks) ---------------------------

    static void refresh(Mob m, java.util.EnumSet<DP> plates) {
        // Rebuilds every bonus from zero on each call, so a plate that stops applying drops out at
        // the next refresh. Speed bonuses add as fractions of base speed. Damage starts as a 1.0
        // multiplier and is turned into a modifier amount at the end.
        Level level = m.level();
        BlockPos pos = m.blockPosition();
        boolean sky = level.canSeeSky(pos);
        long time = level.getDayTime() % 24000L;
        boolean day = time < 12000L;
        // Same test as sunlit(), but computed once here because time and sky are also needed
        // below.
        boolean sun = sky && day && !level.isRaining();
        double speed = 0.0;
        double dmg = 1.0;   // multiplier
        double armor = 0.0;
        double knock = 0.0;

        // Speed bonuses from the three plates simply add up.
        if (plates.contains(DP.SWIFT_RUNNING))
            speed += DivineConfig.v("swift_running.speed");
        if (plates.contains(DP.WIND_EVASION))
            speed += DivineConfig.v("wind_evasion.speed");
        if (plates.contains(DP.FELT_UNNAMED))
            speed += DivineConfig.v("felt_unnamed.speed");

        // Damage bonuses multiply rather than add. For example, weapon_god at 0.2 together with
        // unarmed combat gives 1.2 × 1.25 = 1.5.
        if (plates.contains(DP.WEAPON_GOD))
            dmg *= 1.0 + DivineConfig.v("weapon_god.damage");
        // Unarmed combat uses a fixed 1.25 rather than a config value.
        if (plates.contains(DP.UNARMED_COMBAT))
            dmg *= 1.25;
        if (plates.contains(DP.WEARING_LAYERS))
            armor += DivineConfig.v("wearing_layers.armor");
        if (plates.contains(DP.WIND_ABSORPTION))
            knock += DivineConfig.v("wind_absorption.knockback_resistance");

        // Sun-banded plates peak at midday and go quiet at dusk.
        if (sun) {
            if (plates.contains(DP.SUN)) {
                speed += DivineConfig.v("sun.speed");
                dmg *= 1.0 + DivineConfig.v("sun.damage");
                // Weight from Passive.hourWeight centred on day tick 6000. It scales the extra
                // noon speed and damage on top of the flat sun bonus.
                double w = Passive.hourWeight(time, 6000L);
                speed += w * DivineConfig.v("sun.noon_speed");
                dmg *= 1.0 + w * DivineConfig.v("sun.noon_damage");
            }
            if (plates.contains(DP.BLUE_SKIES))
                dmg *= 1.0 + DivineConfig.v("blue_skies.damage");
        }
        // Uses the rain check at this position, unlike the level-wide rain checks in the other sky
        // conditions.
        if (plates.contains(DP.TEARY_SKIES) && level.isRainingAt(pos))
            dmg *= 1.0 + DivineConfig.v("teary_skies.damage");
        // Starlit plates peak at midnight instead.
        if (plates.contains(DP.NIGHT_SKIES) && !day && sky) {
            // Needs open sky and night (day tick 12000 or later). The midnight weight is centred
            // on tick 18000.
            dmg *= 1.0 + DivineConfig.v("night_skies.damage");
            double w = Passive.hourWeight(time, 18000L);
            speed += w * DivineConfig.v("night_skies.midnight_speed");
            dmg *= 1.0 + w * DivineConfig.v("night_skies.midnight_damage");
        }
        // Covers only the first quarter of the day (ticks 0 to 5999), under open sky with no rain
        // anywhere in the level.
        if (plates.contains(DP.NEW_SKIES) && sky && time < 6000L && !level.isRaining())
            dmg *= 1.0 + DivineConfig.v("new_skies.damage");
        if (plates.contains(DP.STORMY_SKIES) && level.isThundering() && sky)
            dmg *= 1.0 + DivineConfig.v("stormy_skies.damage");

        // Needs no sky view and a Y coordinate below the configured depth.
        if (plates.contains(DP.TIGERS_DEN) && !sky && m.getY() < DivineConfig.v("tigers_den.depth"))
            dmg *= 1.0 + DivineConfig.v("tigers_den.damage");

        if (plates.contains(DP.FIREPLAY) && (m.isOnFire() || m.isInLava()))
            dmg *= 1.0 + DivineConfig.v("fireplay.damage");

        // Morale: damage and speed swing with remaining health.
        double health = m.getHealth() / Math.max(1f, m.getMaxHealth());
        // health is current over max health, with the max floored at 1 so it never divides by
        // zero. At half health Morale adds nothing; above half it boosts, below half it penalizes.
        // Example: swing 0.4 at quarter health gives 1 + (−0.25 × 0.4) = 0.9 damage and −0.025
        // speed.
        if (plates.contains(DP.MORALE)) {
            dmg *= 1.0 + (health - 0.5) * DivineConfig.v("morale.swing");
            speed += (health - 0.5) * 0.1;
        }
        // The bonus grows as health drops: nothing at full health, the full max_bonus near zero
        // health.
        if (plates.contains(DP.SHEDDING_BLOOD))
            dmg *= 1.0 + DivineConfig.v("shedding_blood.max_bonus") * (1.0 - health);

        if (plates.contains(DP.ISOLATION)) {
            double r = DivineConfig.v("isolation.radius");
            // Counts only other living mobs of the same entity type within the box grown by the
            // radius. The bonus applies only when there are none.
            if (level.getEntitiesOfClass(Mob.class, m.getBoundingBox().inflate(r),
                    o -> o != m && o.isAlive() && o.getType() == m.getType()).isEmpty()) {
                dmg *= 1.0 + DivineConfig.v("isolation.damage");
                speed += DivineConfig.v("isolation.speed");
            }
        }

        // Speed is capped at +150% of base and has no lower bound. All four modifiers are set on
        // every refresh, including at zero, so stale bonuses are replaced.
        Mods.set(m, Attributes.MOVEMENT_SPEED, SPEED, "divine protection", Math.min(speed, 1.5), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // ADD_MULTIPLIED_TOTAL with dmg − 1 multiplies the final attack damage by dmg. Example:
        // dmg 1.5 becomes 0.5, so 6 damage becomes 9.
        Mods.set(m, Attributes.ATTACK_DAMAGE, DAMAGE, "divine protection", dmg - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        Mods.set(m, Attributes.ARMOR, ARMOR, "divine protection", armor, AttributeModifier.Operation.ADD_VALUE);
        Mods.set(m, Attributes.KNOCKBACK_RESISTANCE, KNOCK, "divine protection", knock, AttributeModifier.Operation.ADD_VALUE);
    }

    // ---- per-tick behaviors ----------------------------------------

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        // Server side only.
        if (!(event.getEntity() instanceof Mob m) || m.level().isClientSide) return;
        // Skips all plate lookups when MobDivine.any() reports false.
        if (!MobDivine.any()) return;
        java.util.EnumSet<DP> plates = MobDivine.of(m);
        if (plates == null) return;

        // Every tick: water walking, arrow evasion and the air dash.
        if (plates.contains(DP.LAKES)) lakes(m);
        if (plates.contains(DP.ARROW_EVASION)) Offense.bendAway(m);
        if (plates.contains(DP.AIR_DASHING)) airDash(m);

        // Everything below runs on every tenth tick of the mob's own tick count, so the phase
        // differs between mobs. Refresh runs on every second of those checks.
        if (m.tickCount % 10 != 0) return;
        if (m.tickCount % 20 == 0) refresh(m, plates);

        // Every half second: upkeep.
        if (m.isOnFire() && !m.isInLava() && m.hurtTime == 0 && (plates.contains(DP.SUNBURN)
                || plates.contains(DP.SUN) && sunlit(m)))
            m.clearFire();
        // Restores 8 air per half-second check while the mob's eyes are under water, capped at the
        // maximum air supply.
        if ((plates.contains(DP.WATERPLAY) || plates.contains(DP.WATER_AVOIDANCE))
                && m.isEyeInFluid(net.minecraft.tags.FluidTags.WATER)
                && m.getAirSupply() < m.getMaxAirSupply())
            m.setAirSupply(Math.min(m.getMaxAirSupply(), m.getAirSupply() + 8));
        // 0.2 health per half-second check while on the ground, which is 0.4 per second before any
        // healing bonus.
        if (plates.contains(DP.EARTH_SPIRITS) && m.onGround() && m.getHealth() < m.getMaxHealth())
            m.heal(0.2f);
        // Rain or water washes off these four effects and any fire.
        if (plates.contains(DP.LAUNDRY) && m.isInWaterOrRain()) {
            for (Holder<MobEffect> h : java.util.List.of(MobEffects.BLINDNESS, MobEffects.CONFUSION,
                    MobEffects.DARKNESS, MobEffects.WITHER)) m.removeEffect(h);
            m.clearFire();
        }

        // ---- Ambushing: hide while still or stalking -----------------
        if (plates.contains(DP.AMBUSHING)) ambush(m);

        // ---- Death god: periodically tears every owned mark ----------
        if (plates.contains(DP.DEATH_GOD) && Marks.owns(m)
                && ready(m, "tear", DivineConfig.ticks("death_god.burst_cooldown_seconds"))) {
            // The pulse effect is sent only when at least one mark was torn.
            int torn = Marks.tearAll(m);
            if (torn > 0) DivineNet.fx(m, "death_pulse", Tints.of(DP.DEATH_GOD), torn);
        }
        // Already inside a tenth-tick check, so this extra test makes Panacea run once every 20
        // ticks.
        if (plates.contains(DP.PANACEA) && m.tickCount % 20 == 0) panacea(m);

        LivingEntity target = m.getTarget();
        // The wind burst, Quake, Wave and blink all need a live target.
        if (target == null || !target.isAlive()) return;
        double d = m.distanceTo(target);

        // ---- Wind evasion: a speed burst while the target is far -----
        if (plates.contains(DP.WIND_EVASION) && d >= 6
                && ready(m, "wind", DivineConfig.ticks("wind_evasion.cooldown_seconds"))) {
            // Applies the burst now and schedules a reset of the same modifier id to 0 after the
            // burst time, so the burst ends on its own.
            int ticks = DivineConfig.ticks("wind_evasion.burst_seconds");
            Mods.set(m, Attributes.MOVEMENT_SPEED, BURST, "wind lifted",
                    DivineConfig.v("wind_evasion.burst_speed"), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            Later.run(ticks, () -> Mods.set(m, Attributes.MOVEMENT_SPEED, BURST, "wind lifted",
                    0.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            DivineNet.fx(m, "wind_lift", Tints.of(DP.WIND_EVASION), ticks);
        }

        // ---- Earth spirits: Quake (at hand) and Wave (downrange) -----
        if (plates.contains(DP.EARTH_SPIRITS) && m.onGround()) {
            // Quake and Wave keep separate cooldown keys. Wave waits 1.5 times as long with
            // integer math: a 200-tick cooldown becomes 300.
            int cd = DivineConfig.ticks("earth_spirits.stomp_cooldown_seconds");
            // Quake fires within 4.5 blocks of the target. The effect is sent first, and the move
            // lands 6 ticks later only if the mob is still alive and present.
            if (d <= 4.5 && ready(m, "stomp", cd)) {
                DivineNet.fx(m, "stomp_up", 0xB98A55, 0);
                Later.run(6, () -> { if (m.isAlive() && !m.isRemoved()) Moves.quake(m); });
            } else if (d > 6 && d <= DivineConfig.v("earth_spirits.wave_length")
                    && m.hasLineOfSight(target) && ready(m, "wave", cd * 3 / 2)) {
                // The horizontal direction is captured now, so the Wave travels toward where the
                // target stood when it was chosen.
                Vec3 aim = new Vec3(target.getX() - m.getX(), 0, target.getZ() - m.getZ()).normalize();
                DivineNet.fx(m, "stomp_up", 0xB98A55, 0);
                Later.run(6, () -> { if (m.isAlive() && !m.isRemoved()) Moves.wave(m, aim); });
            }
        }

        // ---- Felt Unnamed: blink toward the target -------------------
        if (plates.contains(DP.FELT_UNNAMED) && m.onGround() && d >= 5 && d <= 14
                && m.hasLineOfSight(target)
                && ready(m, "blink", DivineConfig.ticks("felt_unnamed.blink_cooldown_seconds") * 2)) {
            // Fires for targets 5 to 14 blocks away in line of sight. The configured cooldown is
            // doubled.
            blink(m, target);
        }
    }

    /** Ambushing: invisible while standing still or stalking a nearby
     *  target; revealed for a while after it strikes. Never clears
     *  invisibility that comes from the invisibility effect. */
    private static void ambush(Mob m) {
        // Called every 10 ticks, so the still counter counts half-second checks.
        java.util.UUID id = m.getUUID();
        long now = m.level().getGameTime();
        // Horizontal speed under 0.01 blocks per tick counts as standing still; any faster
        // movement resets the counter to 0.
        boolean moving = m.getDeltaMovement().horizontalDistanceSqr() >= 0.0001;
        int still = moving ? 0 : STILL.getOrDefault(id, 0) + 1;
        STILL.put(id, still);
        LivingEntity target = m.getTarget();
        boolean stalking = target != null && target.isAlive()
                && m.distanceTo(target) <= DivineConfig.v("ambushing.prey_radius");
        // The mob hides after two still checks in a row or while stalking, but never during the
        // reveal window that onHurt sets after a strike.
        boolean hide = now >= READY.getOrDefault(id + ":revealed", 0L) && (still >= 2 || stalking);
        // The ":hid" flag (1 or 0) records that this code made the mob invisible. Only then does
        // it undo invisibility, so a mob that was already invisible for another reason is left
        // alone.
        if (hide && !m.isInvisible()) { m.setInvisible(true); READY.put(id + ":hid", 1L); }
        else if (!hide && READY.getOrDefault(id + ":hid", 0L) == 1L) {
            READY.put(id + ":hid", 0L);
            if (!m.hasEffect(MobEffects.INVISIBILITY)) m.setInvisible(false);
        }
    }

    /** Air dashing: while it has a live target, gravity off and drift
     *  toward the target's height; gravity returns once the target is gone. */
    private static void airDash(Mob m) {
        // The ":air" flag records that gravity was turned off here, so gravity is restored only
        // when this code removed it.
        String key = m.getUUID() + ":air";
        LivingEntity target = m.getTarget();
        if (target == null || !target.isAlive()) {
            if (READY.getOrDefault(key, 0L) == 1L) {
                READY.put(key, 0L);
                m.setNoGravity(false);
            }
            return;
        }
        m.setNoGravity(true);
        READY.put(key, 1L);
        Vec3 v = m.getDeltaMovement();
        double dy = target.getY() - m.getY();
        // Holds height within 0.8 blocks of the target. Otherwise it moves 15% of the height gap
        // per tick, clamped to ±0.25. Example: 3 blocks below the target gives 0.45, clamped to
        // 0.25; 1 block above it gives −0.15.
        double vy = Math.abs(dy) < 0.8 ? 0 : Math.max(-0.25, Math.min(0.25, dy * 0.15));
        m.setDeltaMovement(v.x, vy, v.z);
        // Cleared every tick so the hovering never builds up fall damage.
        m.fallDistance = 0;
    }

    /** Felt Unnamed: drives the mob toward the target for a few ticks,
     *  then eases off; a forgiveness window covers the landing so the
     *  blink cannot cause fall damage. */
    private static void blink(Mob m, LivingEntity target) {
        Vec3 dir = new Vec3(target.getX() - m.getX(), 0, target.getZ() - m.getZ()).normalize();
        int ticks = (int) DivineConfig.v("felt_unnamed.blink_ticks");
        double speed = DivineConfig.v("felt_unnamed.blink_speed");
        // onFall reads this expiry and cancels every fall before it.
        READY.put(m.getUUID() + ":forgive",
                m.level().getGameTime() + ticks + 40); // blink + 2s of landing
        DivineNet.fx(m, "blink", Tints.of(DP.FELT_UNNAMED), 0);
        // Schedules one push per tick for the blink duration, each re-checking that the mob is
        // alive. Within 1.8 blocks of the target the push drops to 0.2 so the mob does not
        // overshoot.
        for (int i = 0; i < ticks; i++) {
            Later.run(i, () -> {
                if (!m.isAlive() || m.isRemoved()) return;
                boolean there = m.distanceTo(target) < 1.8;
                m.setDeltaMovement(dir.scale(there ? 0.2 : speed));
                m.fallDistance = 0;
                m.hurtMarked = true; // send the motion to clients
            });
        }
        // One tick after the last push, motion is replaced by a slow drift with a slight lift.
        Later.run(ticks, () -> {
            if (m.isAlive() && !m.isRemoved()) {
                m.setDeltaMovement(dir.scale(0.35).add(0, 0.05, 0));
                m.hurtMarked = true;
            }
        });
    }

    // ---- water walking ---------------------------------------------

    private static void lakes(Mob m) {
        Level level = m.level();
        BlockPos feet = m.blockPosition();
        FluidState at = level.getFluidState(feet);
        // Acts only when the feet block holds water and the block above holds no fluid, which
        // means only at the top layer.
        if (!at.is(FluidTags.WATER)) return;
        if (!level.getFluidState(feet.above()).isEmpty()) return;
        // The surface is the block's base Y plus the water's fluid height at that block.
        double surface = feet.getY() + at.getHeight(level, feet);
        Vec3 v = m.getDeltaMovement();
        // A mob rising faster than 0.1 is left alone so jumps and upward launches are not
        // flattened.
        if (v.y > 0.1) return;
        if (m.getY() < surface - 0.6) return; // sunk too deep, let it swim
        // A mob less than 0.6 below the surface is lifted onto it, then held there with no
        // vertical motion and marked as grounded.
        if (m.getY() < surface) m.setPos(m.getX(), surface, m.getZ());
        m.setDeltaMovement(v.x, 0, v.z);
        m.setOnGround(true);
        m.fallDistance = 0;
    }

    // ---- panacea ----------------------------------------------------

    private static void panacea(Mob m) {
        // Effects are gathered first and changed afterward, so the active-effect collection is not
        // changed while it is being read.
        java.util.List<MobEffectInstance> long_bad = new java.util.ArrayList<>();
        // Harmful effects longer than the configured cap are cut down to it.
        int max = (int) DivineConfig.v("panacea.max_ticks");
        for (MobEffectInstance inst : m.getActiveEffects()) {
            if (inst.getEffect().value().getCategory() != MobEffectCategory.HARMFUL) continue;
            // Infinite effects and effects already at or under the cap are left alone.
            if (inst.isInfiniteDuration() || inst.getDuration() <= max) continue;
            long_bad.add(inst);
        }
        for (MobEffectInstance inst : long_bad) {
            m.removeEffect(inst.getEffect());
            // Re-added with the capped duration and the same amplifier.
            m.addEffect(new MobEffectInstance(inst.getEffect(), max, inst.getAmplifier()));
        }
    }

    // ---- defense: revive windows, immunities, dodging --------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingIncomingDamageEvent event) {
        // Runs at HIGH priority, ahead of onHurt. A damage event cancelled here is not delivered
        // to listeners that don't opt in to cancelled events, so onHurt never sees it.
        if (!(event.getEntity() instanceof Mob m) || m.level().isClientSide) return;
        if (!MobDivine.any()) return;
        java.util.EnumSet<DP> plates = MobDivine.of(m);
        if (plates == null) return;
        DamageSource src = event.getSource();

        // After a phoenix or indomitability revive, refuse all damage
        // that does not bypass invulnerability.
        if (READY.getOrDefault(m.getUUID() + ":invuln", 0L) > m.level().getGameTime()
                && !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // The ":invuln" expiry is written by onDeath when a revive happens.
            event.setCanceled(true);
            return;
        }

        // ---- immunities: fire, lightning and freezing.
        if (src.is(DamageTypeTags.IS_FIRE) && plates.contains(DP.SUNBURN)
                || src.is(DamageTypes.LIGHTNING_BOLT) && plates.contains(DP.LIGHTNING_CLOUD)
                || src.is(DamageTypeTags.IS_FREEZING) && plates.contains(DP.SANDPLAY)) {
            // Fire damage with Sunburn, lightning bolts with Lightning Cloud and freezing with
            // Sandplay are cancelled outright.
            event.setCanceled(true);
            return;
        }

        Entity attacker = src.getEntity();
        // Damage with no causing entity, or caused by the mob itself, cannot trigger a dodge.
        if (attacker == null || attacker == m) return;

        if (plates.contains(DP.FIRST_SIGHT) || plates.contains(DP.SECOND_COMING)) {
            net.minecraft.resources.ResourceLocation key =
                    BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType());
            // Memory is kept per attacker entity type, not per attacker, so two zombies count as
            // the same stranger. Unregistered types share the "?" bucket.
            String id = key == null ? "?" : key.toString();
            long now = m.level().getGameTime();
            long[] rec = SEEN.computeIfAbsent(m.getUUID(),
                    k -> new java.util.concurrent.ConcurrentHashMap<>())
                    .computeIfAbsent(id, k -> new long[] {0, 0});
            // Memory fades: a stranger met long ago is a stranger again.
            if (now - rec[1] > DivineConfig.ticks("first_sight.memory_seconds")) rec[0] = 0;
            // First Sight dodges the first hit from a type (count 0). Second Coming rolls its
            // chance on each later hit. Example: with 60 s of memory, a zombie hit at tick 0 is
            // dodged, a hit at tick 100 rolls the chance, and a hit more than 1200 ticks after the
            // previous one is a first sight again.
            boolean dodge = (rec[0] == 0 && plates.contains(DP.FIRST_SIGHT))
                    || (rec[0] >= 1 && plates.contains(DP.SECOND_COMING)
                        && m.getRandom().nextDouble() < DivineConfig.v("second_coming.chance"));
            // The count and time are updated whether or not the hit was dodged.
            rec[0]++;
            rec[1] = now;
            if (dodge) {
                event.setCanceled(true);
                DivineNet.fx(m, "dodge", Tints.of(plates.contains(DP.FIRST_SIGHT)
                        ? DP.FIRST_SIGHT : DP.SECOND_COMING), 0);
            }
        }
    }

    // ---- damage dealt and taken ------------------------------------

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        // Damage this mob deals directly to another entity.
        if (event.getSource().getEntity() instanceof Mob m
                && event.getSource().getDirectEntity() == m
                && event.getEntity() != m
                && MobDivine.any()) {
            // This branch runs only for direct hits, where the mob is both cause and direct
            // entity. Projectiles it fires do not count.
            java.util.EnumSet<DP> mp = MobDivine.of(m);
            LivingEntity v = event.getEntity();
            long now = m.level().getGameTime();
            // Initiative, then Repetition, change the amount in order, and the Death God mark
            // records the amount after both. Plate reductions on the victim are applied later in
            // this same handler.
            if (mp != null) {
                // Initiative: bonus against a victim at full health.
                if (mp.contains(DP.INITIATIVE) && v.getHealth() >= v.getMaxHealth() - 0.01f)
                    event.setAmount(event.getAmount()
                            * (1 + (float) DivineConfig.v("initiative.bonus")));
                // Repetition: hits on the same target within 100 ticks stack.
                if (mp.contains(DP.REPETITION)) {
                    Object[] rec = REPEATING.get(m.getUUID());
                    // Stacks rise by one for each hit on the same target within 100 ticks of the
                    // previous one. A new target or a gap resets them to 1. Example: per_hit 0.1
                    // and max 0.5 give ×1.0, then ×1.1, and reach ×1.5 from the seventh hit on.
                    int stacks = rec != null && v.getUUID().equals(rec[0])
                            && now - (long) rec[2] < 100
                            ? (int) rec[1] + 1 : 1;
                    REPEATING.put(m.getUUID(), new Object[] {v.getUUID(), stacks, now});
                    event.setAmount(event.getAmount() * (1 + (float) Math.min(
                            DivineConfig.v("repetition.max"),
                            DivineConfig.v("repetition.per_hit") * (stacks - 1))));
                }
                // Death god: non-magic hits mark the victim.
                if (mp.contains(DP.DEATH_GOD)
                        && !event.getSource().is(DamageTypes.MAGIC))
                    Marks.mark(v, m, event.getAmount());
                // Ambushing: striking reveals the mob for 40 ticks.
                if (mp.contains(DP.AMBUSHING)) {
                    // Sets a 40-tick reveal window that blocks ambush() from hiding again.
                    // Self-applied invisibility is dropped at once instead of at the next ambush
                    // check.
                    READY.put(m.getUUID() + ":revealed", now + 40);
                    if (READY.getOrDefault(m.getUUID() + ":hid", 0L) == 1L) {
                        READY.put(m.getUUID() + ":hid", 0L);
                        if (!m.hasEffect(MobEffects.INVISIBILITY)) m.setInvisible(false);
                    }
                }
            }
        }
        // Damage this mob takes: elemental reductions, reflection and
        // adaptation.
        if (!(event.getEntity() instanceof Mob m) || m.level().isClientSide) return;
        // From here on the victim is the plated mob. A plated mob hitting another plated mob gets
        // both its outgoing bonuses and the victim's reductions.
        if (!MobDivine.any()) return;

        java.util.EnumSet<DP> plates = MobDivine.of(m);
        if (plates == null) return;
        DamageSource src = event.getSource();
        // The amount already includes any attacker bonuses applied above. Reflection and the wind
        // heal are based on it, not on the reduced amount.
        float amount = event.getAmount();
        // Each reduction r multiplies factor by (1 − r), so reductions shrink one another.
        // Example: 0.3 and 0.5 give 0.7 × 0.5 = 0.35, so 10 damage becomes 3.5.
        float factor = 1f;

        java.util.EnumSet<MagicElement> es = Defense.elements(src);

        if (es.contains(MagicElement.FIRE)) {
            if (plates.contains(DP.FIRE_AVOIDANCE))  factor *= 1 - (float) DivineConfig.v("fire_avoidance.reduction");
            if (plates.contains(DP.FIREPLAY))    factor *= 1 - (float) DivineConfig.v("fireplay.fire_reduction");
        }
        if (es.contains(MagicElement.WATER)) {
            if (plates.contains(DP.WATER_AVOIDANCE))  factor *= 1 - (float) DivineConfig.v("water_avoidance.reduction");
            if (plates.contains(DP.WATERPLAY))   factor *= 1 - (float) DivineConfig.v("waterplay.reduction");
            if (plates.contains(DP.WATER_DRAINAGE)) {
                factor *= 1 - (float) DivineConfig.v("water_drainage.reduction");
                // Prefers the causing entity and falls back to the direct entity.
                Entity attacker = src.getEntity() != null ? src.getEntity() : src.getDirectEntity();
                if (attacker instanceof LivingEntity la && la != m && la.isAlive()) {
                    float back = amount * (float) DivineConfig.v("water_drainage.reflect");
                    // Reflected one tick later as indirect magic damage from this mob, and only if
                    // the attacker is still alive.
                    Later.run(1, () -> { if (la.isAlive()) la.hurt(m.damageSources().indirectMagic(m, m), back); });
                    DivineNet.fx(la, "drain_back", Tints.of(DP.WATER_DRAINAGE), 0);
                }
            }
        }
        if (es.contains(MagicElement.WIND) && plates.contains(DP.WIND_ABSORPTION)) {
            float r = (float) DivineConfig.v("wind_absorption.reduction");
            factor *= 1 - r;
            // Heals a share of the absorbed part. Example: 10 damage, r 0.4 and heal_fraction 0.5
            // heal 2, before any Water healing bonus from onHeal.
            m.heal(amount * r * (float) DivineConfig.v("wind_absorption.heal_fraction"));
        }
        if (es.contains(MagicElement.EARTH)) {
            if (plates.contains(DP.MUD_SLIPPAGE)) factor *= 1 - (float) DivineConfig.v("mud_slippage.reduction");
            if (plates.contains(DP.SANDPLAY)) factor *= 1 - (float) DivineConfig.v("sandplay.earth_reduction");
        }
        if (es.contains(MagicElement.YIN) && plates.contains(DP.DARKNESS_NULLIFICATION))
            factor *= 1 - (float) DivineConfig.v("darkness_nullification.reduction");
        if (src.is(DamageTypeTags.IS_EXPLOSION) && plates.contains(DP.FIREPLAY))
            factor *= 1 - (float) DivineConfig.v("fireplay.explosion_reduction");

        // Applies only while on the ground and never to damage that bypasses armor.
        if (m.onGround() && plates.contains(DP.EARTH_SPIRITS)
                && !src.is(DamageTypeTags.BYPASSES_ARMOR))
            factor *= 1 - (float) DivineConfig.v("earth_spirits.reduction");

        // Adaptability: repeated damage of the same type is reduced more
        // with each hit, up to a cap; damage that bypasses invulnerability
        // is not adapted to.
        if (plates.contains(DP.ADAPTABILITY) && !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Memory is kept per damage message id.
            double[] rec = ADAPTED.computeIfAbsent(m.getUUID(),
                    k -> new java.util.concurrent.ConcurrentHashMap<>())
                    .computeIfAbsent(src.getMsgId(), k -> new double[] {0, 0});
            long now = m.level().getGameTime();
            // After the forget time passes since the last hit of this type, the stack count starts
            // over.
            if (now - (long) rec[1] > DivineConfig.ticks("adaptability.forget_seconds"))
                rec[0] = 0;
            // The reduction uses the count from before this hit, so the first hit is not reduced.
            // Example: per_hit 0.1 and max 0.6 give 0, 0.1, 0.2 and so on, reaching the 0.6 cap
            // from the seventh hit.
            factor *= (float) (1 - Math.min(DivineConfig.v("adaptability.max"),
                    rec[0] * DivineConfig.v("adaptability.per_hit")));
            // The stored count is capped at 50.
            rec[0] = Math.min(50, rec[0] + 1);
            rec[1] = now;
        }


        // The factor is floored at 0, so damage never turns negative. The amount is left untouched
        // when no plate changed it.
        if (factor != 1f) event.setAmount(amount * Math.max(0f, factor));
    }

    // ---- death counters ---------------------------------------------

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Phoenix takes precedence. Indomitability is tried only when the mob has no Phoenix
        // plate.
        if (!(event.getEntity() instanceof Mob m) || m.level().isClientSide) return;
        if (!MobDivine.any()) return;
        java.util.EnumSet<DP> plates = MobDivine.of(m);
        if (plates == null) return;

        long now = m.level().getGameTime();
        if (plates.contains(DP.PHOENIX)) {
            // Reborn at full health, purged of harmful effects, briefly
            // invulnerable; the plate is spent.
            event.setCanceled(true);
            // Cancelling the death and restoring full health, then opening an ":invuln" window for
            // onAttack, keeps the mob alive.
            m.setHealth(m.getMaxHealth());
            m.clearFire();
            m.fallDistance = 0;
            // Iterates over a copy because removeEffect changes the active-effect collection.
            for (MobEffectInstance inst : new java.util.ArrayList<>(m.getActiveEffects()))
                if (inst.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                    m.removeEffect(inst.getEffect());
            READY.put(m.getUUID() + ":invuln",
                    now + DivineConfig.ticks("phoenix.invulnerable_seconds"));
            DivineNet.fx(m, "phoenix", 0xFF8A2A, 0);
            // The plate is removed so a Phoenix revive happens once.
            MobDivine.lose(m, DP.PHOENIX);
        } else if (plates.contains(DP.INDOMITABILITY)
                && ready(m, "indomitability", (int) (DivineConfig.v("indomitability.cooldown_minutes") * 1200))) {
            // The cooldown in minutes is converted at 1200 ticks per minute, so 5 minutes is 6000
            // ticks. Unlike Phoenix, the plate is kept.
            event.setCanceled(true);
            // Revives with just 1 health.
            m.setHealth(1f);
            READY.put(m.getUUID() + ":invuln",
                    now + DivineConfig.ticks("indomitability.invulnerable_seconds"));
            DivineNet.fx(m, "indomitable", 0xFFE08A, 0);
        }
    }

    // ---- shoelaces / clouds: softer landings ------------------------

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Mob m) || m.level().isClientSide) return;
        if (!MobDivine.any()) return;
        java.util.EnumSet<DP> plates = MobDivine.of(m);
        if (plates == null) return;
        // Clouds cancels falls over 3 blocks; a blink's forgiveness window
        // cancels any fall.
        if (READY.getOrDefault(m.getUUID() + ":forgive", 0L) > m.level().getGameTime()
                || (plates.contains(DP.CLOUDS) && event.getDistance() > 3)) {
            // With Clouds, falls over 3 blocks never reach Shoelaces.
            event.setCanceled(true);
            return;
        }
        // Only falls over 3 blocks are shortened, by the free blocks, floored at 0. Example: 10
        // blocks with 4 free count as 6.
        if (plates.contains(DP.SHOELACES) && event.getDistance() > 3)
            event.setDistance(Math.max(0f, event.getDistance() - (float) DivineConfig.v("shoelaces.free_blocks")));
    }

    // ---- water: stronger healing ------------------------------------

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof Mob m) || m.level().isClientSide) return;
        // Scales every heal the mob receives, including Earth Spirits regen and the Wind
        // Absorption heal.
        if (!MobDivine.has(m, DP.WATER)) return;
        event.setAmount(event.getAmount() * (1 + (float) DivineConfig.v("water.heal_bonus")));
    }

    // ---- lightning cloud: immune to lightning strikes ---------------

    @SubscribeEvent
    public static void onLightning(EntityStruckByLightningEvent event) {
        if (!(event.getEntity() instanceof Mob m)) return;
        // Cancelling the strike event keeps the bolt from affecting the mob at all. onAttack
        // separately cancels lightning bolt damage for the same plate.
        if (MobDivine.has(m, DP.LIGHTNING_CLOUD)) event.setCanceled(true);
    }

    // ---- effect immunities ------------------------------------------

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Mob m) || m.level().isClientSide) return;
        if (!MobDivine.any()) return;
        java.util.EnumSet<DP> plates = MobDivine.of(m);
        if (plates == null) return;
        // Effects are compared as registry holders, so only the listed vanilla effects match.
        Holder<MobEffect> eff = event.getEffectInstance().getEffect();
        // Only Anti-malignance uses the harmful category. The other plates refuse fixed effects
        // whatever their category.
        boolean bad = eff.value().getCategory() == MobEffectCategory.HARMFUL;
        // Anti-malignance refuses every harmful effect; other plates refuse
        // specific ones.
        boolean shrug = (bad && plates.contains(DP.ANTI_MALIGNANCE))
                || (plates.contains(DP.NIGHTMARES) && (eff == MobEffects.DARKNESS
                    || eff == MobEffects.BLINDNESS || eff == MobEffects.CONFUSION
                    || eff == MobEffects.BAD_OMEN))
                || (plates.contains(DP.CHILD_OF_WIND) && (eff == MobEffects.CONFUSION
                    || eff == MobEffects.HUNGER || eff == MobEffects.WEAKNESS))
                || (plates.contains(DP.DETOXIFICATION) && (eff == MobEffects.POISON
                    || eff == MobEffects.CONFUSION))
                || (plates.contains(DP.MUD_SLIPPAGE) && eff == MobEffects.MOVEMENT_SLOWDOWN)
                || (plates.contains(DP.DARKNESS_NULLIFICATION) && (eff == MobEffects.DARKNESS
                    || eff == MobEffects.BLINDNESS));
        // DO_NOT_APPLY refuses the effect before it is added.
        if (shrug) event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
    }
}
