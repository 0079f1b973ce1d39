package com.alvevo.divine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Per-tick passive effects of the held divine protections.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Passive {

    private Passive() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Lakes runs before the server-only check, so it applies on both sides and client movement
        // doesn't fight the server.
        if (DP.LAKES.heldBy(player)) lakes(player);
        if (!(player instanceof ServerPlayer p)) return;
        State s = State.of(p.getUUID());
        // Touching the ground resets the dash count.
        if (p.onGround()) s.dashes = 0;
        if (p.tickCount % 40 == 0) Salt.rbdRemembers(p);
        boolean holdsAny = Held.any(p);
        // without anything held, modifiers are still refreshed now and then so they get cleared
        if (p.tickCount % 10 == 0 && (holdsAny || p.tickCount % 100 == 0)) refresh(p, s);
        foodBonuses(p, s); // salted food is queued for anyone
        Moves.tickFarSight(p, s); // a sight lost with the last protection still ends
        if (!holdsAny) return; // nothing else applies without anything held
        glide(p);
        durability(p, s);
        if (p.tickCount % 10 == 0) { // perceptual senses can be a beat slow
            senses(p);
            effects(p, s);
        }
        if (p.tickCount % 20 == 0) slow(p, s);
        if (p.tickCount % 40 == 0) growth(p);
        // The floor of 1 keeps a zero or negative interval from making the modulo divide by zero.
        if (p.tickCount % Math.max(1, DivineConfig.ticks("fashion.interval_seconds")) == 0) fashion(p);
        vanish(p, s);
        minecart(p);
        Evaluation.tick(p, s);
    }

    /**
     * Recompute every always-on time- and environment-driven modifier from scratch each refresh,
     * so nothing accumulates.
     */
    public static void refresh(ServerPlayer p, State s) {
        Level level = p.level();
        BlockPos pos = p.blockPosition();
        boolean sky = level.canSeeSky(pos);
        // Day time grows past 24000 over many days; only the position within the current day
        // matters, and the first half counts as day.
        long dayTime = level.getDayTime() % 24000L;
        boolean day = dayTime < 12000L;
        boolean rain = level.isRaining();
        boolean thunder = level.isThundering();

        // speed, armor, knockback, attack speed and swim add up; damage multiplies
        double speed = 0, dmg = 1.0, armor = 0, knock = 0, attackSpeed = 0, swim = 0;
        long now = level.getGameTime();

        // Persona-feeding states (only count while the persona is held)
        if (DP.SWIFT_RUNNING.heldBy(p)) speed += DivineConfig.v("swift_running.speed");
        if (DP.WIND_EVASION.heldBy(p)) {
            speed += DivineConfig.v("wind_evasion.speed");
            // a brief extra lift while the wind window is running
            if (s.windLiftedUntil > now) speed += DivineConfig.v("wind_evasion.burst_speed");
        }
        if (DP.FELT_UNNAMED.heldBy(p)) speed += DivineConfig.v("felt_unnamed.speed");
        if (DP.WEARING_LAYERS.heldBy(p)) armor += DivineConfig.v("wearing_layers.armor");
        if (DP.WIND_ABSORPTION.heldBy(p)) knock += DivineConfig.v("wind_absorption.knockback_resistance");
        if (DP.WEAPON_GOD.heldBy(p)) attackSpeed += DivineConfig.v("weapon_god.attack_speed");
        if (DP.WATERPLAY.heldBy(p)) swim += DivineConfig.v("waterplay.swim_bonus");
        // In sunlight: SUN gives speed and damage, BLUE_SKIES gives damage.
        if (sunlit(p)) {
            if (DP.SUN.heldBy(p)) {
                speed += DivineConfig.v("sun.speed");
                dmg *= 1.0 + DivineConfig.v("sun.damage");
            }
            if (DP.BLUE_SKIES.heldBy(p)) dmg *= 1.0 + DivineConfig.v("blue_skies.damage");
        }
        // NOON: the extra sun bonus peaks at tick 6000 and fades to zero an hour either side.
        if (DP.SUN.heldBy(p) && sunlit(p)) {
            double w = hourWeight(dayTime, 6000L);
            speed += w * DivineConfig.v("sun.noon_speed");
            dmg *= 1.0 + w * DivineConfig.v("sun.noon_damage");
        }
        // MIDNIGHT: the extra night bonus peaks at tick 18000 and fades to zero an hour either side
        // (sky view only).
        if (DP.NIGHT_SKIES.heldBy(p) && !day && sky) {
            double w = hourWeight(dayTime, 18000L);
            speed += w * DivineConfig.v("night_skies.midnight_speed");
            dmg *= 1.0 + w * DivineConfig.v("night_skies.midnight_damage");
        }
        // weather and surroundings damage bonuses
        if (DP.TEARY_SKIES.heldBy(p) && level.isRainingAt(pos)) dmg *= 1.0 + DivineConfig.v("teary_skies.damage");
        if (DP.NIGHT_SKIES.heldBy(p) && !day && sky) dmg *= 1.0 + DivineConfig.v("night_skies.damage");
        if (DP.NEW_SKIES.heldBy(p) && sky && dayTime < 6000L && !rain) dmg *= 1.0 + DivineConfig.v("new_skies.damage");
        if (DP.STORMY_SKIES.heldBy(p) && thunder && sky) dmg *= 1.0 + DivineConfig.v("stormy_skies.damage");
        if (DP.TIGERS_DEN.heldBy(p) && !sky && p.getY() < DivineConfig.v("tigers_den.depth")) dmg *= 1.0 + DivineConfig.v("tigers_den.damage");
        if (DP.FIREPLAY.heldBy(p) && (p.isOnFire() || p.isInLava())) dmg *= 1.0 + DivineConfig.v("fireplay.damage");
        if (DP.MORALE.heldBy(p)) {
            // 0..1 morale index from health and hunger; above 0.5 it helps, below it hurts
            double score = (p.getHealth() / p.getMaxHealth() + p.getFoodData().getFoodLevel() / 20.0) * 0.5;
            dmg *= 1.0 + (score - 0.5) * DivineConfig.v("morale.swing");
            speed += (score - 0.5) * 0.1;
        }
        if (DP.SHEDDING_BLOOD.heldBy(p))
            dmg *= 1.0 + DivineConfig.v("shedding_blood.max_bonus") * (1.0 - p.getHealth() / p.getMaxHealth());
        if (DP.ISOLATION.heldBy(p) && alone(p)) {
            dmg *= 1.0 + DivineConfig.v("isolation.damage");
            speed += DivineConfig.v("isolation.speed");
        }
        // Evaluation: your accumulated inventory makes you stronger
        dmg *= 1.0 + Evaluation.bonus(p);

        // Apply each as one named modifier. SPEED is capped at +150%.
        Mods.set(p, Attributes.MOVEMENT_SPEED, Mods.SPEED, "divine speed",
                Math.min(speed, 1.5), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Operation is explicit per attribute: armor and knockback resistance take flat values.
        Mods.set(p, Attributes.ATTACK_DAMAGE, Mods.DAMAGE, "divine strength",
                dmg - 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        Mods.set(p, Attributes.ARMOR, Mods.ARMOR, "divine layers", armor, AttributeModifier.Operation.ADD_VALUE);
        Mods.set(p, Attributes.KNOCKBACK_RESISTANCE, Mods.KNOCKBACK, "divine wind", knock, AttributeModifier.Operation.ADD_VALUE);
        Mods.set(p, Attributes.ATTACK_SPEED, Mods.ATTACK_SPEED, "divine weapons", attackSpeed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        Mods.set(p, NeoForgeMod.SWIM_SPEED, Mods.SWIM, "divine water", swim, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    // -------------------------------------------------------------------- environment probes

    /** Outdoors, daytime, no rain: the Sun / Blue Skies conditions from precomputed flags. */
    static boolean sunlit(Player p, boolean sky, boolean day, boolean rain) {
        return sky && day && !rain;
    }

    /** Blend weight for "bonus is at full strength only at {@code center}": 1.0 at the exact tick,
     * falling linearly to 0 at 1000 ticks either side of it. */
    public static double hourWeight(long dayTime, long center) {
        // Taken mod 24000 again so callers may pass a raw, multi-day time.
        long t = dayTime % 24000L;
        // Distance is not wrapped past 0/24000, so a center within 1000 ticks of either end would
        // lose part of its window. 6000 and 18000 are clear of that. Tick 6500 against center 6000
        // gives 0.5.
        return Math.max(0.0, 1.0 - Math.abs(t - center) / 1000.0);
    }

    /** The player sees the sky, it's daytime and it isn't raining. */
    public static boolean sunlit(Player p) {
        Level level = p.level();
        return level.canSeeSky(p.blockPosition())
                && level.getDayTime() % 24000L < 12000L
                && !level.isRaining();
    }

    /** ISOLATION: no other player within the radius, except ones you have fought recently. */
    private static boolean alone(Player p) {
        State s = State.of(p.getUUID());
        long now = p.level().getGameTime();
        long memory = DivineConfig.ticks("isolation.combat_seconds");
        double r = DivineConfig.v("isolation.radius");
        // Only players in the same level count; spectators never break isolation.
        for (Player other : p.level().players()) {
            if (other == p || other.isSpectator()) continue;
            // A nearby player fought within combat_seconds doesn't count as company.
            if (other.distanceToSqr(p) < r * r) {
                Long at = s.fought.get(other.getUUID());
                if (at == null || now - at > memory) return false; // someone nearby, not busy with us
            }
        }
        return true;
    }

    /** Remember who hits whom so recent fights don't break ISOLATION. */
    @SubscribeEvent
    public static void onFight(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        // The causing entity is used, so a player's projectiles count as fighting. Self-damage is
        // ignored.
        if (!(event.getSource().getEntity() instanceof ServerPlayer striker) || victim == striker) return;
        long now = victim.level().getGameTime();
        // Both sides are recorded so each player's ISOLATION check sees the fight.
        State.of(victim.getUUID()).fought.put(striker.getUUID(), now);
        State.of(striker.getUUID()).fought.put(victim.getUUID(), now);
    }

    // ---------------------------------------------------------------- ambient effects and senses

    /** Cheap passive props: breathing, healing, washing off effects, shedding fire, discovery. */
    private static void effects(ServerPlayer p, State s) {
        Level level = p.level();
        BlockPos pos = p.blockPosition();
        boolean sky = level.canSeeSky(pos);
        boolean day = level.getDayTime() % 24000L < 12000L;

        // Waterplay / Water Avoidance: breathe underwater
        if ((DP.WATERPLAY.heldBy(p) || DP.WATER_AVOIDANCE.heldBy(p))
                && p.isEyeInFluid(FluidTags.WATER) && p.getAirSupply() < p.getMaxAirSupply())
            p.setAirSupply(p.getMaxAirSupply());
        // Earth Spirits: slow regeneration that costs the hunger bar
        if (DP.EARTH_SPIRITS.heldBy(p) && p.onGround()) {
            // With a pass every 10 ticks, this banks 0.4 hp per half second while hurt and
            // grounded. The exhaustion below is charged whenever grounded, even at full health.
            if (p.getHealth() < p.getMaxHealth()) s.healPool += 0.4f;
            p.causeFoodExhaustion((float) DivineConfig.v("earth_spirits.exhaustion"));
        }
        // Laundry: remove bad effects and fire while wet
        if (DP.LAUNDRY.heldBy(p) && p.isInWaterOrRain()) {
            boolean washed = false;
            for (Holder<MobEffect> bad : List.of(MobEffects.BLINDNESS, MobEffects.CONFUSION,
                    MobEffects.DARKNESS, MobEffects.WITHER)) washed |= p.removeEffect(bad);
            if (p.isOnFire()) {
                p.clearFire();
                washed = true;
            }
            if (washed) {
                DivineNet.fx(p, "bubbles", Tints.of(DP.LAUNDRY), 1f);
                Discover.notice(p, DP.LAUNDRY);
            }
        }
        // Sunburn: shed flames. Sandplay: shed the freeze.
        if (DP.SUNBURN.heldBy(p) && p.isOnFire()) { p.clearFire(); Discover.notice(p, DP.SUNBURN); }
        if (DP.SANDPLAY.heldBy(p) && p.getTicksFrozen() > 0) { p.setTicksFrozen(0); Discover.notice(p, DP.SANDPLAY); }
        // drip the banked Earth Spirits heal, capped at 0.5 hp per call
        if (s.healPool > 0 && p.getHealth() < p.getMaxHealth()) {
            // The drip runs after this call's deposit, so the first 0.4 heals at once. The pool
            // never grows past about 0.5.
            float give = Math.min(s.healPool, 0.5f);
            p.heal(give);
            s.healPool -= give;
        } else if (p.getHealth() >= p.getMaxHealth()) s.healPool = 0; // don't hoard a heal you didn't need

        // ambient discovery: deeds and conditions that are passive, not keybound
        boolean sprint = p.isSprinting();
        Discover.ambient(p, DP.SWIFT_RUNNING, sprint, 10, 400);
        Discover.ambient(p, DP.WIND_EVASION, sprint, 10, 300);
        Discover.ambient(p, DP.FELT_UNNAMED, sprint, 10, 300);
        Discover.ambient(p, DP.WEARING_LAYERS, p.getArmorValue() > 1, 10, 12000);
        Discover.ambient(p, DP.SUN, sunlit(p), 10, 700);
        Discover.ambient(p, DP.BLUE_SKIES, sunlit(p), 10, 700);
        Discover.ambient(p, DP.TEARY_SKIES, level.isRainingAt(pos), 10, 400);
        Discover.ambient(p, DP.NIGHT_SKIES, !day && sky, 10, 700);
        Discover.ambient(p, DP.NEW_SKIES, sky && level.getDayTime() % 24000L < 6000L && !level.isRaining(), 10, 700);
        Discover.ambient(p, DP.STORMY_SKIES, level.isThundering() && sky, 10, 300);
        Discover.ambient(p, DP.TIGERS_DEN, !sky && p.getY() < DivineConfig.v("tigers_den.depth"), 10, 1200);
        Discover.ambient(p, DP.FIREPLAY, p.isOnFire() || p.isInLava(), 10, 40);
        Discover.ambient(p, DP.WATERPLAY, p.isInWater(), 10, 200);
        Discover.ambient(p, DP.EARTH_SPIRITS, p.onGround(), 10, 700);
        Discover.ambient(p, DP.SHEDDING_BLOOD, p.getHealth() < p.getMaxHealth() * 0.5f, 10, 200);
        Discover.ambient(p, DP.ISOLATION, alone(p), 10, 1200);
        double mood = (p.getHealth() / p.getMaxHealth() + p.getFoodData().getFoodLevel() / 20.0) * 0.5;
        Discover.ambient(p, DP.MORALE, mood > 0.9 || mood < 0.3, 10, 600);
        Discover.ambient(p, DP.MAKEUP, true, 10, 6000);
        Discover.ambient(p, DP.FOG, sky, 10, 3000);
    }

    /** CLOUDS: no falling during an active cloud window; otherwise sneaking in the air slows the fall. */
    private static void glide(ServerPlayer p) {
        State s = State.of(p.getUUID());
        // cloud window running: no downward motion and no fall damage
        if (s.cloudUntil > p.level().getGameTime() && DP.CLOUDS.heldBy(p)) {
            Vec3 m = p.getDeltaMovement();
            if (m.y < 0) {
                p.setDeltaMovement(m.x, 0, m.z);
                // hurtMarked makes the server send the changed velocity to the client.
                p.hurtMarked = true;
            }
            p.fallDistance = 0;
            return;
        }
        if (!DP.CLOUDS.heldBy(p) || !p.isShiftKeyDown()
                || p.onGround() || p.isInWater()) return;
        Vec3 motion = p.getDeltaMovement();
        // Falls are limited to 0.12 blocks per tick, and fall distance is reset only when the
        // limit actually applies.
        if (motion.y < -0.12) {
            p.setDeltaMovement(motion.x, -0.12, motion.z);
            p.hurtMarked = true;
            p.fallDistance = 0;
            Discover.notice(p, DP.CLOUDS);
        }
    }

    /** The senses: WIND_READING (mood effects, reveals and alert pings) and DOUBT
     * (alert ping only -- you know something wants you, not what). */
    private static void senses(ServerPlayer p) {
        boolean reading = DP.WIND_READING.heldBy(p);
        boolean doubt = DP.DOUBT.heldBy(p);
        if (!reading && !doubt) return;
        // When both senses are held, the Wind Reading range is used.
        AABB box = p.getBoundingBox().inflate(reading ? DivineConfig.v("wind_reading.range") : DivineConfig.v("doubt.range"));
        // At most 8 mood effects per pass; every mob hunting you still gets the alert ping.
        int shown = 0;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, box,
                x -> x != p && x.isAlive() && !x.isSpectator())) {
            boolean hunting = e instanceof Mob m && m.getTarget() == p;
            if (hunting) {
                // hunting-you is worth knowing even without the wind -- red ping
                DivineNet.fxTo(p, "alert", e.getId(), e.getX(), e.getY() + e.getBbHeight() + 0.4,
                        e.getZ(), 0xFF6A5A, reading ? 1f : 0f);
                Discover.notice(p, reading ? DP.WIND_READING : DP.DOUBT);
            }
            // The cap of 8 counts only mood effects; alert pings above are sent for every hunting
            // mob.
            if (!reading || shown >= 8) continue;
            int mood;
            if (hunting) {
                mood = 0xFF6A5A;    // hostile aggro, unmistakable
            } else if (e instanceof Enemy) {
                mood = 0xFFB070;    // baseline hostile
            } else if (e instanceof Player) {
                mood = 0xE8F4FF;    // the wind can always tell a player
            } else if (e instanceof Animal a && a.getLastHurtByMob() != null) {
                mood = 0x9FB6D8;    // animal that has been hurt
            } else {
                mood = 0xA6E6A0;    // harmless passive
            }
            DivineNet.fxTo(p, e.isInvisible() ? "reveal" : "breeze", e.getId(),
                    e.getX(), e.getY(), e.getZ(), mood, 1f);
            Discover.notice(p, DP.WIND_READING);
            shown++;
        }
        // Wind Reading also reveals unseen hands in range.
        if (reading) for (Entity e : p.level().getEntitiesOfClass(Entity.class, box,
                x -> x.isInvisible() || isUnseenHand(x))) {
            // Only unseen hands get past here; invisible living entities are revealed by the mood
            // loop above.
            if (e == p || !isUnseenHand(e)) continue;
            DivineNet.fxTo(p, "reveal", e.getId(), e.getX(), e.getY(), e.getZ(), 0xE8F4FF, 1f);
            Discover.notice(p, DP.WIND_READING);
        }
    }

    /** Whether the entity's type is an unseen hand, by registry path. */
    private static boolean isUnseenHand(Entity e) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        // Matches the path in any namespace, by substring.
        return key != null && key.getPath().contains("unseen_hand");
    }

    /** Training XP accrual and long-duration negative effect clamping. */
    private static void slow(ServerPlayer p, State s) {
        if (DP.PANACEA.heldBy(p)) {
            // Matches are collected first and changed afterwards, so the active-effect collection
            // is not modified while it is being iterated.
            List<MobEffectInstance> harmful = new ArrayList<>();
            for (MobEffectInstance instance : p.getActiveEffects())
                if (instance.getEffect().value().getCategory() == MobEffectCategory.HARMFUL
                        && !instance.isInfiniteDuration()
                        && instance.getDuration() > (int) DivineConfig.v("panacea.max_ticks"))
                    harmful.add(instance);
            for (MobEffectInstance instance : harmful) {
                // Remove before re-adding: addEffect on a running effect keeps the longer
                // duration, so adding the shorter copy alone would not clamp it.
                p.removeEffect(instance.getEffect());
                p.addEffect(new MobEffectInstance(
                        instance.getEffect(), (int) DivineConfig.v("panacea.max_ticks"), instance.getAmplifier()));
            }
            if (!harmful.isEmpty()) {
                DivineNet.fx(p, "cleanse", Tints.of(DP.PANACEA), 1f);
                Discover.notice(p, DP.PANACEA);
            }
        }
        // Training: slowly accumulate distance into experience points
        if (DP.TRAINING.heldBy(p)) {
            Vec3 now = p.position();
            if (s.lastPos != null && p.onGround() && !p.isPassenger()) {
                // horizontal distance only, capped per step
                double moved = Math.min(12.0, Math.hypot(
                        now.x - s.lastPos.x, now.z - s.lastPos.z));
                s.distance += moved;
                double per = DivineConfig.v("training.blocks_per_xp");
                // The remainder is kept: at 50 blocks per point, 120 blocks give 2 points and
                // leave 20 toward the next.
                while (s.distance >= per) {
                    s.distance -= per;
                    p.giveExperiencePoints(1);
                    Discover.notice(p, DP.TRAINING);
                }
            }
            // The position is stored on every pass, also in the air or riding, so that movement is
            // dropped rather than counted on the next grounded pass.
            s.lastPos = now;
        }
    }

    /** Gardening/Vegetation: gently grow crops and plants around you. */
    private static void growth(ServerPlayer p) {
        boolean gardening = DP.GARDENING.heldBy(p), vegetation = DP.VEGETATION.heldBy(p);
        if (!(p.level() instanceof ServerLevel level) || (!gardening && !vegetation)) return;
        // When both are held, the Vegetation radius and chance win.
        int radius = (int) (vegetation ? DivineConfig.v("vegetation.radius") : DivineConfig.v("gardening.radius"));
        for (int i = 0; i < 8; i++) {
            // 8 samples in a square of side 2*radius+1 around the player, from 2 below to 2 above.
            BlockPos at = p.blockPosition().offset(
                    level.random.nextInt(radius * 2 + 1) - radius, level.random.nextInt(5) - 2,
                    level.random.nextInt(radius * 2 + 1) - radius);
            BlockState state = level.getBlockState(at);
            Block block = state.getBlock();
            boolean crop = block instanceof CropBlock || block instanceof StemBlock;
            boolean plant = crop || block instanceof SaplingBlock;
            // Gardening only tends crops; Vegetation also nurses other bonemealable plants
            if (!plant && (!vegetation || !(block instanceof BonemealableBlock)
                    || block instanceof GrassBlock)) continue;  // leave the grass itself alone
            // Gardening alone tends crops and stems only, not saplings.
            if (gardening && !vegetation && !crop) continue;
            if (level.random.nextDouble() >= (vegetation
                    ? DivineConfig.v("vegetation.chance") : DivineConfig.v("gardening.chance"))) continue;
            // A random tick, the same step natural growth takes.
            state.randomTick(level, at, level.random);
            Discover.notice(p, vegetation ? DP.VEGETATION : DP.GARDENING);
            DivineNet.fxAt(level, at.getX() + 0.5, at.getY() + 0.4, at.getZ() + 0.5, "grow",
                    Tints.of(vegetation ? DP.VEGETATION : DP.GARDENING), 1f);
        }
    }

    /** Fashion mends one point of one damaged armor piece per interval. */
    private static void fashion(ServerPlayer p) {
        // All Fashion does is gradual repair of one damaged piece.
        if (!DP.FASHION.heldBy(p)) return;
        // Pieces are checked head to feet; only the first damaged one is mended.
        for (EquipmentSlot slot : new EquipmentSlot[]
                {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = p.getItemBySlot(slot);
            if (!stack.isEmpty() && stack.isDamaged()) {
                stack.setDamageValue(stack.getDamageValue() - 1);
                Discover.notice(p, DP.FASHION);
                return;
            }
        }
    }

    /** Durability: while held, damageable gear occasionally loses less wear. */
    private static void durability(ServerPlayer p, State s) {
        boolean holds = DP.DURABILITY.heldBy(p);
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = p.getItemBySlot(slots[i]);
            if (holds && !stack.isEmpty() && stack.isDamageableItem()
                    && s.lastStack[i] != null && ItemStack.isSameItem(s.lastStack[i], stack)) {
                // Wear since the last tick. Each lost point rolls the refund chance on its own: 3
                // points lost at refund 0.5 give back 0 to 3, 1.5 on average.
                int lost = stack.getDamageValue() - s.lastDamage[i];
                if (lost > 0 && lost < stack.getMaxDamage()) {
                    int back = 0;
                    double refund = DivineConfig.v("durability.refund");
                    for (int n = 0; n < lost; n++) if (p.getRandom().nextDouble() < refund) back++;
                    if (back > 0) {
                        stack.setDamageValue(stack.getDamageValue() - back);
                        Discover.notice(p, DP.DURABILITY);
                    }
                }
            }
            // The snapshot is a copy, so the live stack's later wear shows up as a difference next
            // tick. It is taken even while DURABILITY isn't held, so wear from before holding it
            // is never refunded.
            s.lastStack[i] = stack.isEmpty() ? null : stack.copy();
            s.lastDamage[i] = stack.isEmpty() ? 0 : stack.getDamageValue();
        }
    }

    /** Ambushing: stand still, or sneak in nature (leaves/grass/flowers nearby), to vanish; also
     * hidden near the marked prey or while a vanish window runs. Suspended while revealed. */
    private static void vanish(ServerPlayer p, State s) {
        long now = p.level().getGameTime();
        boolean hidden = false;
        if (DP.AMBUSHING.heldBy(p) && now >= s.ambushRevealedUntil) {
            // still = no horizontal movement and no swing, counted in consecutive ticks
            s.stillTicks = (p.getDeltaMovement().horizontalDistanceSqr() < 0.0001 && !p.swinging)
                    ? s.stillTicks + 1 : 0;
            // The block scan runs once a second; inNature is reused between scans.
            if (p.tickCount % 20 == 0) s.inNature = natureAround(p);
            // Hunting mode: while the marked prey is alive and close, stay hidden.
            Entity prey = s.ambushTarget >= 0 && now < s.ambushTargetUntil
                    ? p.level().getEntity(s.ambushTarget) : null;
            boolean nearPrey = prey != null && prey.isAlive()
                    && prey.distanceTo(p) <= DivineConfig.v("ambushing.prey_radius");
            // Passive hiding: still, or sneaking within nature; hunting: a prey is close;
            // or the vanish window is running.
            hidden = (s.ambushPassive && (s.stillTicks >= 20 || (p.isShiftKeyDown() && s.inNature)))
                    || nearPrey || s.vanishedUntil > now;
            // Equality makes this fire once per stillness, not on every hidden tick.
            if (hidden && s.stillTicks == 20) Discover.notice(p, DP.AMBUSHING);
        }
        if (hidden) {
            // An already-invisible player (from a potion, say) is left alone, so vanishSetByUs
            // stays false and that invisibility is never stripped here.
            if (!p.isInvisible()) {
                p.setInvisible(true);
                // only undo an invisibility we set
                s.vanishSetByUs = true;
            }
            // shed your aggro: mobs targeting you lose you, except those within 2 blocks
            if (p.tickCount % 10 == 0) for (Mob mob : p.level().getEntitiesOfClass(
                    Mob.class, p.getBoundingBox().inflate(32),
                    m -> m.getTarget() == p && m.distanceTo(p) > 2.0)) {
                mob.setTarget(null);
            }
        } else if (s.vanishSetByUs) {
            s.vanishSetByUs = false;
            // A running invisibility effect keeps the player invisible after the vanish ends.
            if (!p.hasEffect(MobEffects.INVISIBILITY)) p.setInvisible(false);
        }
    }

    /** True if natural cover is within ~2 blocks. */
    private static boolean natureAround(ServerPlayer p) {
        int found = 0;
        BlockPos feet = p.blockPosition();
        // Scans a 5x4x5 box, 100 blocks, from one below the feet to two above.
        for (BlockPos q : BlockPos.betweenClosed(feet.offset(-2, -1, -2), feet.offset(2, 2, 2))) {
            BlockState st = p.level().getBlockState(q);
            if (st.is(BlockTags.LEAVES) || st.is(BlockTags.LOGS) || st.is(BlockTags.FLOWERS)
                    || st.is(BlockTags.SAPLINGS) || st.is(Blocks.SHORT_GRASS)
                    || st.is(Blocks.TALL_GRASS) || st.is(Blocks.FERN) || st.is(Blocks.LARGE_FERN)
                    || st.is(Blocks.SWEET_BERRY_BUSH) || st.is(Blocks.VINE)) {
                if (++found >= 4) return true;  // a real bush, not one lone sapling
            }
        }
        return false;
    }

    /** A gentle speed boost in a moving cart while Riding Vehicles is held. */
    private static void minecart(ServerPlayer p) {
        if (!(p.getVehicle() instanceof AbstractMinecart cart)) return;
        if (!DP.RIDING_VEHICLES.heldBy(p)) return;
        Vec3 m = cart.getDeltaMovement();
        double h = m.horizontalDistance();
        double cap = 0.4 * DivineConfig.v("riding_vehicles.boost");
        // Carts slower than 0.05 aren't pushed. Others gain 4% per tick up to the cap: boost 1
        // gives a cap of 0.4, which can be overshot by at most 4%.
        if (h > 0.05 && h < cap) {
            cart.setDeltaMovement(m.x * 1.04, m.y, m.z * 1.04);
            Discover.ambient(p, DP.RIDING_VEHICLES, true, 1, 200); // discovered by actually riding
        }
    }

    /** Pending bonus food and saturation are added all at once, then cleared. */
    private static void foodBonuses(ServerPlayer p, State s) {
        if (s.pendingFood == 0 && s.pendingSaturation == 0) return;
        FoodData food = p.getFoodData();
        // Food goes first, so the saturation cap below uses the raised food level. Food is capped
        // at 20.
        if (s.pendingFood > 0) food.setFoodLevel(Math.min(20, food.getFoodLevel() + s.pendingFood));
        if (s.pendingSaturation > 0) {
            // Saturation never exceeds the food level.
            food.setSaturation(Math.min(food.getFoodLevel(), food.getSaturationLevel() + s.pendingSaturation));
        }
        // Non-positive pending values are cleared without being applied.
        s.pendingFood = 0;
        s.pendingSaturation = 0;
    }

    /** Lakes: stand on water that has empty space just above. Runs on both sides; the discovery
     * note is only made on the server. */
    private static void lakes(Player p) {
        if (p.isShiftKeyDown() || p.isSpectator() || p.getAbilities().flying || p.isPassenger()) return;
        Level level = p.level();
        BlockPos feet = p.blockPosition();
        FluidState at = level.getFluidState(feet);
        // Only a water block with no fluid directly above it can be stood on.
        if (!at.is(FluidTags.WATER) || !level.getFluidState(feet.above()).isEmpty()) return;
        // Surface height is the block's y plus the fluid height in that block.
        double surface = feet.getY() + at.getHeight(level, feet);
        Vec3 motion = p.getDeltaMovement();
        // Players more than 0.6 below the surface are left to swim.
        if (motion.y > 0.1 || p.getY() < surface - 0.6) return; // jumping / climbing out: don't interfere
        if (!level.isClientSide && p instanceof ServerPlayer sp) Discover.notice(sp, DP.LAKES);
        // Players inside that 0.6 band are lifted onto the surface; those already above it are not
        // moved.
        if (p.getY() < surface) p.setPos(p.getX(), surface, p.getZ());
        p.setDeltaMovement(motion.x, 0, motion.z);
        p.setOnGround(true);
        p.fallDistance = 0;
    }

}
