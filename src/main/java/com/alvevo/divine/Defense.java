/*
 * Applies a player's Divine Protections on the server by hooking damage, fall, knockback, heal,
 * effect, lightning and death events. Incoming damage passes two stages: onAttack, at HIGH
 * priority, cancels whole hits, and onHurt then scales the hits that remain. Under NeoForge's
 * default subscription, cancelled events skip later listeners, so onHurt never sees a hit that
 * onAttack cancelled, and onRealDeath never sees a death that onDeath cancelled. All handlers
 * share per-player State, looked up by UUID, which holds game-tick deadlines and hit records. rise
 * writes invulnerableUntil, and onAttack reads it; Sword Saint's parry writes parryLockUntil, and
 * onSaintStrikes reads it.
 */
package com.alvevo.divine;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.api.MagicElement;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.authcore.divine.DivineData;
import com.alvevo.authcore.divine.DivineProtection;
import com.alvevo.authcore.divine.DivineRoll;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

@EventBusSubscriber(modid = "reauthdivine")
public final class Defense {

    /**
     * Holds only static handlers and helpers, so it is never instantiated.
     */
    private Defense() {}

    // Divine Protections and their elemental defense
    // ----------------------------------------------------------------------

    static EnumSet<MagicElement> elements(DamageSource src) {
        // When the mob-elements flag reads true, the elements come straight from MagicElement.of.
        EnumSet<MagicElement> tagged = MagicElement.of(src);
        if (DivineConfig.flag(DivineConfig.MAGIC_ELEMENTS_FROM_MOBS, true)) return tagged;
        // With the flag off, an element is kept only if the damage source carries that element's
        // own damage-type tag.
        EnumSet<MagicElement> magic = EnumSet.noneOf(MagicElement.class);
        for (MagicElement el : MagicElement.values()) {
            if (src.is(el.tag())) magic.add(el);
        }
        return magic;
    }


    // Preventive Measures
    // ----------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingIncomingDamageEvent event) {
        // Only server-side players are handled, so mobs and client copies pass through unchanged.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State st = State.of(player.getUUID());
        // Every "...Until" deadline in State is compared against this game-time tick.
        long now  = player.level().getGameTime();
        DamageSource src = event.getSource();

        // The window is set by rise and by Indomitability. Damage tagged BYPASSES_INVULNERABILITY
        // still gets through during it.
        if (st.invulnerableUntil > now && !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            event.setCanceled(true);
            return;
        }
        if (!Held.any(player)) return; // the window above outlives a spent Phoenix
        // Each full immunity returns at once, so a single hit credits at most one protection.
        if (src.is(DamageTypeTags.IS_FIRE) && DP.SUNBURN.heldBy(player)) {
            event.setCanceled(true);
            Discover.notice(player, DP.SUNBURN);
            DivineNet.fx(player, "soot", 0, 0f);
            return;
        }
        if (src.is(DamageTypes.LIGHTNING_BOLT) && DP.LIGHTNING_CLOUD.heldBy(player)) {
            event.setCanceled(true);
            Discover.notice(player, DP.LIGHTNING_CLOUD);
            DivineNet.fx(player, "bolt_wrap", Tints.of(DP.LIGHTNING_CLOUD), 0f);
            return;
        }
        // Freezing immunity under Sandplay shows no effect, only the discovery notice.
        if (src.is(DamageTypeTags.IS_FREEZING) && DP.SANDPLAY.heldBy(player)) {
            event.setCanceled(true);
            Discover.notice(player, DP.SANDPLAY);
            return;
        }
        // A coerced player cannot hurt anyone with a direct hit. Their projectiles still land,
        // because the direct entity is then the projectile.
        if (src.getEntity() instanceof ServerPlayer attackerP
                && State.of(attackerP.getUUID()).coercedUntil > now
                && src.getDirectEntity() == attackerP) {
            event.setCanceled(true);
            return;
        }

        // The branch below runs only when some entity is credited with the hit and it is not the
        // player.
        Entity attacker = src.getEntity();
        if (attacker != null && attacker != player
                && (DP.FIRST_SIGHT.heldBy(player) || DP.SECOND_COMING.heldBy(player))) {
            // Records are keyed by entity type, so every zombie shares one record; "?" covers a
            // type with no registry key.
            ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType());
            String key = typeId == null ? "?" : typeId.toString();
            // rec[0] counts hits from this type and rec[1] stores the tick of the last one.
            long[] rec = st.seenAttackers.computeIfAbsent(key, somebody -> new long[]{0L, 0L});
            // After the memory window passes without a hit, the count resets, so the type counts
            // as unseen again.
            if (now - rec[1] > DivineConfig.ticks("first_sight.memory_seconds")) rec[0] = 0;
            // Example: a first hit finds the count at 0, so First Sight dodges it and the count
            // becomes 1. A second hit within memory rolls for Second Coming. A player who holds
            // only Second Coming takes the first hit, but it is still counted.
            DP want = null;
            if (rec[0] == 0 && DP.FIRST_SIGHT.heldBy(player)) want = DP.FIRST_SIGHT;
            else if (rec[0] >= 1 && DP.SECOND_COMING.heldBy(player)
                    && player.getRandom().nextDouble() < DivineConfig.v("second_coming.chance")) want = DP.SECOND_COMING;
            // The count and the time update on every hit, whether or not it was dodged.
            rec[0]++; rec[1] = now;
            if (want != null) {
                event.setCanceled(true);
                Discover.notice(player, want);
                DivineNet.fx(player, "dodge", Tints.of(want), 0f);
                return;
            }
        }

        // Sword Saint: reflect melee / deflect projectiles with the wielded sword.
        if (DP.SWORD_SAINT.heldBy(player) && Weapons.isSword(player.getMainHandItem()) && now >= st.parryReadyAt) {
            Entity direct = src.getDirectEntity();
            // A melee parry needs a living attacker who struck directly, from under 6 blocks, with
            // a mob or player attack type. Any hit delivered by a projectile counts as a shot.
            boolean melee = attacker instanceof LivingEntity
                    && direct == attacker
                    && attacker.distanceTo(player) < 6.0
                    && (src.is(DamageTypes.MOB_ATTACK) || src.is(DamageTypes.PLAYER_ATTACK)
                        || src.is(DamageTypes.MOB_ATTACK_NO_AGGRO));
            boolean shot  = direct instanceof Projectile;
            if (melee || shot) {
                event.setCanceled(true);
                // Both deadlines are read from config as ticks: parryReadyAt spaces parries, and
                // parryLockUntil stops the player's own swings through onSaintStrikes.
                st.parryReadyAt  = now + (long) DivineConfig.v("sword_saint.parry_every_ticks");
                st.parryLockUntil = now + (long) DivineConfig.v("sword_saint.parry_lock_ticks");
                // Passing the vector from attacker to player makes knockback push the attacker
                // away from the player.
                if (melee) {
                    ((LivingEntity) attacker).knockback(0.6,
                            player.getX() - attacker.getX(), player.getZ() - attacker.getZ());
                }
                if (shot) {
                    // The projectile's velocity is reversed at half speed and lifted by 0.2;
                    // hurtMarked makes the server send the new motion to clients.
                    direct.setDeltaMovement(direct.getDeltaMovement().scale(-0.5).add(0, 0.2, 0));
                    direct.hurtMarked = true;
                }
                player.level().playSound(null, player.blockPosition(), SoundEvents.ANVIL_PLACE,
                        SoundSource.PLAYERS, 0.5f, 1.9f);
                player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                        SoundSource.PLAYERS, 0.8f, 1.6f);
                Discover.notice(player, DP.SWORD_SAINT);
                Entity anchor = melee ? attacker : direct;
                // The fx anchor is the attacker for a melee parry and the projectile for a shot.
                DivineNet.fx(player, "parry", Tints.of(DP.SWORD_SAINT),
                        anchor == null ? -1 : anchor.getId());
            }
        }
    }

    @SubscribeEvent
    public static void onSaintStrikes(AttackEntityEvent event) {
        // While the parry lock lasts, the player's own melee attacks are cancelled.
        if (event.getEntity() instanceof ServerPlayer p
                && State.of(p.getUUID()).parryLockUntil > p.level().getGameTime()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLightning(EntityStruckByLightningEvent event) {
        // Cancels the strike's own effects on the player. The lightning damage is cancelled
        // separately in onAttack.
        if (!(event.getEntity() instanceof ServerPlayer player) || !DP.LIGHTNING_CLOUD.heldBy(player)) return;
        event.setCanceled(true);
        Discover.notice(player, DP.LIGHTNING_CLOUD);
        DivineNet.fx(player, "bolt_wrap", Tints.of(DP.LIGHTNING_CLOUD), 0f);
    }


    // Reductive Measures
    // ----------------------------------------------------------------------

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        // SaintSlash receives the raw amount for every server player, before any Held check and
        // before any reduction.
        if (event.getEntity() instanceof ServerPlayer charging) SaintSlash.struck(charging, event.getAmount());
        if (!(event.getEntity() instanceof ServerPlayer player) || !Held.any(player)) return;
        State st = State.of(player.getUUID());
        DamageSource src = event.getSource();
        float dmg = event.getAmount();
        // Each reduction multiplies mult by (1 - r), so reductions stack by multiplication. With
        // 0.5 and 0.3, mult is 0.5 × 0.7 = 0.35, and 10 damage becomes 3.5.
        float mult = 1f;

        // Elemental defense from whatever element the damage was tagged with.
        EnumSet<MagicElement> el = elements(src);
        if (el.contains(MagicElement.FIRE)) {
            if (DP.FIRE_AVOIDANCE.heldBy(player)) {
                mult *= 1f - (float) DivineConfig.v("fire_avoidance.reduction");
                Discover.notice(player, DP.FIRE_AVOIDANCE);
                DivineNet.fx(player, "fire_part", Tints.of(DP.FIRE_AVOIDANCE), 0f);
            }
            if (DP.FIREPLAY.heldBy(player)) {
                mult *= 1f - (float) DivineConfig.v("fireplay.fire_reduction");
                Discover.notice(player, DP.FIREPLAY);
            }
        }
        if (el.contains(MagicElement.WATER)) {
            if (DP.WATER_AVOIDANCE.heldBy(player)) {
                mult *= 1f - (float) DivineConfig.v("water_avoidance.reduction");
                Discover.notice(player, DP.WATER_AVOIDANCE);
                DivineNet.fx(player, "ripple_burst", Tints.of(DP.WATER_AVOIDANCE), 0f);
            }
            if (DP.WATERPLAY.heldBy(player)) {
                mult *= 1f - (float) DivineConfig.v("waterplay.reduction");
                Discover.notice(player, DP.WATERPLAY);
            }
            if (DP.WATER_DRAINAGE.heldBy(player)) {
                mult *= 1f - (float) DivineConfig.v("water_drainage.reduction");
                Discover.notice(player, DP.WATER_DRAINAGE);
                // The credited entity is preferred, and the direct entity is used as a fallback.
                Entity e = src.getEntity() != null ? src.getEntity() : src.getDirectEntity();
                if (e instanceof LivingEntity le && le != player && le.isAlive()) {
                    // The reflected amount comes from the damage before reduction; for example, 10
                    // damage with a reflect of 0.3 sends back 3.
                    float reflect = dmg * (float) DivineConfig.v("water_drainage.reflect");
                    // The reflected hit runs later through Later.run with a delay of 1, not from
                    // inside this damage event. The alive check is repeated because the attacker
                    // may die first.
                    Later.run(1, () -> {
                        if (le.isAlive()) le.hurt(player.damageSources().indirectMagic(player, player), reflect);
                    });
                    DivineNet.fx(le, "drain_back", Tints.of(DP.WATER_DRAINAGE), 0f);
                }
            }
        }
        if (el.contains(MagicElement.WIND) && DP.WIND_ABSORPTION.heldBy(player)) {
            float take = (float) DivineConfig.v("wind_absorption.reduction");
            mult *= 1f - take;
            // The absorbed share feeds healPool. Example: 8 damage, a take of 0.4 and a heal
            // fraction of 0.5 add 1.6.
            st.healPool += dmg * take * (float) DivineConfig.v("wind_absorption.heal_fraction");
            Discover.notice(player, DP.WIND_ABSORPTION);
            DivineNet.fx(player, "converge", Tints.of(DP.WIND_ABSORPTION), 0f);
        }
        if (el.contains(MagicElement.EARTH)) {
            if (DP.MUD_SLIPPAGE.heldBy(player)) {
                mult *= 1f - (float) DivineConfig.v("mud_slippage.reduction");
                Discover.notice(player, DP.MUD_SLIPPAGE);
                DivineNet.fx(player, "slip", Tints.of(DP.MUD_SLIPPAGE), 0f);
            }
            if (DP.SANDPLAY.heldBy(player)) {
                mult *= 1f - (float) DivineConfig.v("sandplay.earth_reduction");
                Discover.notice(player, DP.SANDPLAY);
            }
        }
        if (el.contains(MagicElement.YIN) && DP.DARKNESS_NULLIFICATION.heldBy(player)) {
            mult *= 1f - (float) DivineConfig.v("darkness_nullification.reduction");
            Discover.notice(player, DP.DARKNESS_NULLIFICATION);
            DivineNet.fx(player, "refuse", Tints.of(DP.DARKNESS_NULLIFICATION), 0f);
        }

        // Non-elemental reductions: explosions and standing on the ground.
        if (src.is(DamageTypeTags.IS_EXPLOSION) && DP.FIREPLAY.heldBy(player)) {
            mult *= 1f - (float) DivineConfig.v("fireplay.explosion_reduction");
            Discover.notice(player, DP.FIREPLAY);
            DivineNet.fx(player, "soot", 0, 0f);
        }
        // Earth Spirits counts only while the player stands on the ground, and not against
        // armor-bypassing damage.
        if (player.onGround() && DP.EARTH_SPIRITS.heldBy(player)
                && !src.is(DamageTypeTags.BYPASSES_ARMOR)) {
            mult *= 1f - (float) DivineConfig.v("earth_spirits.reduction");
            Discover.notice(player, DP.EARTH_SPIRITS);
            DivineNet.fx(player, "earth_guard", Tints.of(DP.EARTH_SPIRITS), 0f);
        }

        // Adaptability: each repeat of this damage type is worth less.
        if (DP.ADAPTABILITY.heldBy(player) && !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // rec[0] counts hits of this damage message id and rec[1] stores the last tick as a
            // double; both reset after the forget window passes.
            double[] rec = st.adapted.computeIfAbsent(src.getMsgId(), key -> new double[]{0, 0});
            long now = player.level().getGameTime();
            if (now - (long) rec[1] > DivineConfig.ticks("adaptability.forget_seconds")) rec[0] = 0;
            // The first hit of a type finds the count at 0 and gets no cut. With per_hit at 0.1
            // and max at 0.6, later hits cut 0.1, 0.2 and so on, capped at 0.6.
            double cut = Math.min(DivineConfig.v("adaptability.max"),
                    rec[0] * DivineConfig.v("adaptability.per_hit"));
            mult *= (float) (1.0 - cut);
            // The counter stops at 50 so it cannot grow without bound.
            rec[0] = Math.min(50, rec[0] + 1); rec[1] = now;
            // Feedback appears only once the cut reaches 0.2. Its hue comes from the low byte of
            // the message id's hash, and the mask drops the alpha bits.
            if (cut >= 0.2) {
                Discover.notice(player, DP.ADAPTABILITY);
                DivineNet.fx(player, "adapt",
                        Color.HSBtoRGB((src.getMsgId().hashCode() & 0xFF) / 255f, 0.5f, 1f) & 0xFFFFFF, 0f);
            }
        }

        // The amount is written only when something changed; the clamp stops a combined factor
        // below zero from producing negative damage.
        if (mult != 1f) event.setAmount(dmg * Math.max(0, mult));
        // Damage cancelled in onAttack never reaches this point, so lastHurtTick is not updated
        // for it.
        st.lastHurtTick = player.level().getGameTime();
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !Held.any(player)) return;
        State st = State.of(player.getUUID());
        long now = player.level().getGameTime();
        // fallForgivenUntil cancels every fall until that tick, whatever the distance.
        if (st.fallForgivenUntil > now) { event.setCanceled(true); return; }
        // Clouds cancels any fall of more than 3 blocks outright.
        if (DP.CLOUDS.heldBy(player) && event.getDistance() > 3f) {
            event.setCanceled(true);
            Discover.notice(player, DP.CLOUDS);
            DivineNet.fxAt(player.level(), player.getX(), player.getY(), player.getZ(), "cloud_land", 0xFFFFFF, 0.8f);
            return;
        }
        // Example: a 10-block fall with free_blocks at 5 becomes 5, which gives no notice; with
        // free_blocks at 8 it becomes 2, which gives the notice.
        float free = (float) DivineConfig.v("shoelaces.free_blocks");
        if (DP.SHOELACES.heldBy(player) && event.getDistance() > 3f) {
            event.setDistance(Math.max(0, event.getDistance() - free));
            if (event.getDistance() <= 3f) {
                Discover.notice(player, DP.SHOELACES);
                DivineNet.fx(player, "laces", 0, 0f);
            }
        }
        // Earth Spirits only adds a stomp effect here. Its size is the distance divided by 4,
        // capped at 2.5, so a 6-block fall gives 1.5.
        if (DP.EARTH_SPIRITS.heldBy(player) && event.getDistance() > 4f) {
            Discover.notice(player, DP.EARTH_SPIRITS);
            DivineNet.fxAt(player.level(), player.getX(), player.getY(), player.getZ(),
                    "stomp", 0xB98A55, Math.min(2.5f, event.getDistance() / 4f));
        }
    }

    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        // No Held check here, so the windLifted deadline applies even to a player without
        // protections.
        if (!(event.getEntity() instanceof ServerPlayer player)) { return; }
        // Wind Absorption only gives feedback on knockback; only an active windLiftedUntil
        // deadline cancels it.
        if (DP.WIND_ABSORPTION.heldBy(player)) {
            Discover.notice(player, DP.WIND_ABSORPTION);
            DivineNet.fx(player, "converge", Tints.of(DP.WIND_ABSORPTION), 0f);
        }
        if (State.of(player.getUUID()).windLiftedUntil > player.level().getGameTime()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !Held.any(player)) return;
        if (DP.WATER.heldBy(player)) {
            // Example: a heal of 4 with a bonus of 0.5 becomes 6. A notice needs the boosted
            // amount to be above 1.
            event.setAmount(event.getAmount() * (1f + (float) DivineConfig.v("water.heal_bonus")));
            if (event.getAmount() > 1f) {
                Discover.notice(player, DP.WATER);
                DivineNet.fx(player, "cleanse", Tints.of(DP.WATER), 0f);
            }
        }
        State st = State.of(player.getUUID());
        // Sharing uses the amount after the Water bonus, and only when a bond UUID is set.
        if (DP.LIGHT_DISENTANGLEMENT.heldBy(player) && st.lightBond != null && event.getAmount() > 0) {
            ServerPlayer bound = player.server.getPlayerList().getPlayer(st.lightBond);
            double range = DivineConfig.v("light_disentanglement.range");
            // The bound player must be online, alive, in the same level, within range (compared as
            // squared distances) and missing health.
            if (bound != null && bound.isAlive() && bound.level() == player.level()
                    && bound.distanceToSqr(player) < range * range
                    && bound.getHealth() < bound.getMaxHealth()) {
                // Example: a heal of 6 with a share of 0.25 gives 1.5 to the bound player and
                // leaves 4.5.
                float share = event.getAmount() * (float) DivineConfig.v("light_disentanglement.share");
                event.setAmount(event.getAmount() - share);
                bound.heal(share);
                Discover.notice(player, DP.LIGHT_DISENTANGLEMENT);
                DivineNet.fxAt(player.level(), player.getX(), player.getY() + 1, player.getZ(),
                        "light_thread", 0xFFF2C0, bound.getId());
            }
        }
    }

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !Held.any(player)) return;
        Holder<MobEffect> fx = event.getEffectInstance().getEffect();
        // The first matching branch wins. A harmful effect is claimed by Anti-Malignance before
        // any more specific protection is checked.
        boolean bad = fx.value().getCategory() == MobEffectCategory.HARMFUL;
        DP by = null;
        if (bad && DP.ANTI_MALIGNANCE.heldBy(player)) by = DP.ANTI_MALIGNANCE;
        else if (DP.NIGHTMARES.heldBy(player)
                && (fx == MobEffects.DARKNESS || fx == MobEffects.BLINDNESS
                || fx == MobEffects.CONFUSION || fx == MobEffects.BAD_OMEN)) by = DP.NIGHTMARES;
        else if (DP.CHILD_OF_WIND.heldBy(player)
                && (fx == MobEffects.CONFUSION || fx == MobEffects.HUNGER
                || fx == MobEffects.WEAKNESS)) by = DP.CHILD_OF_WIND;
        else if (DP.DETOXIFICATION.heldBy(player) && (fx == MobEffects.POISON || fx == MobEffects.CONFUSION)) by = DP.DETOXIFICATION;
        else if (DP.MUD_SLIPPAGE.heldBy(player) && fx == MobEffects.MOVEMENT_SLOWDOWN) by = DP.MUD_SLIPPAGE;
        else if (DP.DARKNESS_NULLIFICATION.heldBy(player)
                && (fx == MobEffects.DARKNESS || fx == MobEffects.BLINDNESS)) by = DP.DARKNESS_NULLIFICATION;
        else if (FOOD_BAD.contains(fx) && player.isUsingItem() && Nbt.edible(player.getUseItem())) {
            if (DP.SALT_REASONING.heldBy(player)) by = DP.SALT_REASONING;
            else if (DP.FRESH_SASHIMI.heldBy(player) && FoodAndXp.isRawFish(player.getUseItem())) by = DP.FRESH_SASHIMI;
        }
        if (by == null) return;
        // DO_NOT_APPLY stops the effect from being added at all.
        event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        Discover.notice(player, by);
        // Salt Reasoning and Fresh Sashimi fall to the default case and show no effect.
        switch (by) {
            case ANTI_MALIGNANCE, NIGHTMARES -> DivineNet.fx(player, "refuse", Tints.of(by), 0f);
            case CHILD_OF_WIND -> DivineNet.fx(player, "gust", Tints.of(by), 0f);
            case DETOXIFICATION -> DivineNet.fx(player, "purge", Tints.of(by), 0f);
            case MUD_SLIPPAGE -> DivineNet.fx(player, "slip", Tints.of(by), 0f);
            case DARKNESS_NULLIFICATION -> DivineNet.fx(player, "refuse", Tints.of(by), 0f);
            default -> { }
        }
    }

    /**
     * The harmful effects that count as food penalties in onEffect.
     */
    private static final java.util.Set<Holder<MobEffect>> FOOD_BAD = java.util.Set.of(
            MobEffects.HUNGER, MobEffects.POISON, MobEffects.CONFUSION, MobEffects.WEAKNESS);

    /**
     * A re-entry guard shared across all players: while set, any nested Added event returns at
     * once.
     */
    private static boolean extending;

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        if (extending || !(event.getEntity() instanceof ServerPlayer player) || !DP.SUN.heldBy(player)) return;
        net.minecraft.world.effect.MobEffectInstance got = event.getEffectInstance();
        // Only beneficial, non-ambient effects with a finite duration are extended, and only while
        // Passive.sunlit holds.
        if (got.getEffect().value().getCategory() != MobEffectCategory.BENEFICIAL
                || got.isAmbient() || got.isInfiniteDuration()) return;
        if (!Passive.sunlit(player)) return;
        extending = true;
        try {
            // The duration is scaled and then truncated: 600 ticks with an extension of 0.5
            // becomes 900. The other fields are copied over.
            got.update(new net.minecraft.world.effect.MobEffectInstance(got.getEffect(),
                    (int) (got.getDuration() * (1.0 + DivineConfig.v("sun.buff_extension"))),
                    got.getAmplifier(), got.isAmbient(), got.isVisible(), got.showIcon()));
            Discover.notice(player, DP.SUN);
        } finally {
            // The guard is cleared in finally, so an exception cannot leave extension switched
            // off.
            extending = false;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        // LOW priority lets most other death listeners act first; cancelling here also keeps
        // onRealDeath from running.
        if (!(event.getEntity() instanceof ServerPlayer player)) { return; }

        // A Saint without a Phoenix may still be given one at death.
        if (Saint.isSaint(player)
               && !DP.PHOENIX.heldBy(player) && !DP.PHOENIX_NEXT.heldBy(player)) {
           // When Saint hands out a protection at death, it is used for the rise at once.
           DP given = Saint.giveAtDeath(player);
           if (given != null) {
               event.setCanceled(true);
               rise(player, State.of(player.getUUID()), given);
               return;
           }
        }

        if (!Held.any(player)) { return; }
        State st = State.of(player.getUUID());

        // A held Phoenix is tried before a PHOENIX_NEXT.
        DP phx = DP.PHOENIX.heldBy(player) ? DP.PHOENIX
              : DP.PHOENIX_NEXT.heldBy(player) ? DP.PHOENIX_NEXT : null;
        if (phx != null) {
            event.setCanceled(true);
            rise(player, st, phx);
            return;
        }

        // Indomitability leaves the player at 1 health with a fresh invulnerability window, and
        // its named cooldown must have run out.
        if (DP.INDOMITABILITY.heldBy(player) && Cooldowns.ready(player, "indomitability")) {
            event.setCanceled(true);
            Cooldowns.start(player, "indomitability", (int) DivineConfig.v("indomitability.cooldown_minutes"));
            player.setHealth(1f);
            st.invulnerableUntil = player.level().getGameTime()
                  + DivineConfig.ticks("indomitability.invulnerable_seconds");
            player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.8f, 1.3f);
            player.displayClientMessage(Component.translatable("divine.reauthdivine.indomitable")
                  .withStyle(ChatFormatting.YELLOW), true);
            Discover.notice(player, DP.INDOMITABILITY);
            DivineNet.fx(player, "indomitable", 0xFFE08A, 0f);
        }
    }

    /**
     * True for any Player, server or client.
     */
    static boolean isPlayer(Entity e) { return e instanceof Player; }

    // Picks the night cutscene when it is not day or the sky isn't visible; the config can force "always" or "never".
    private static boolean phoenixNight(net.minecraft.server.level.ServerPlayer player) {
        String pick;
        // If the config is not readable yet, the default "at_night" is used. Any value other than
        // "always" or "never" behaves the same way.
        try { pick = DivineConfig.PHOENIX_NIGHT.get(); }
        catch (IllegalStateException booting) { pick = "at_night"; }
        if (pick.equals("always")) return true;
        if (pick.equals("never"))  return false;
        return !player.level().isDay() || !player.level().canSeeSky(player.blockPosition());
    }

    static void rise(ServerPlayer player, State st, DP phoenix) {
        // Fire, falling, air and harmful effects are reset along with health, so the cause of
        // death does not kill the player again at once.
        player.setHealth(player.getMaxHealth());
        player.clearFire();
        player.fallDistance = 0f;
        player.setAirSupply(player.getMaxAirSupply());

        // Harmful effects are gathered first and removed afterwards, so the active-effects
        // collection is not changed while it is being iterated.
        List<Holder<MobEffect>> bad = new ArrayList<>();
        for (MobEffectInstance in : player.getActiveEffects()) {
            if (in.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) bad.add(in.getEffect());
        }
        bad.forEach(player::removeEffect);
        // Food is raised to at least 14 and never lowered.
        player.getFoodData().setFoodLevel(Math.max(player.getFoodData().getFoodLevel(), 14));

        // onAttack honours this window, but damage that bypasses invulnerability still gets
        // through.
        st.invulnerableUntil = player.level().getGameTime()
              + DivineConfig.ticks("phoenix.invulnerable_seconds");

        // Without a teleport, a player below the minimum build height would keep falling in the
        // void. Precedence reads voided || (flag && sneaking).
        boolean voided = player.getY() < player.level().getMinBuildHeight();
        if (voided || DivineConfig.flag(DivineConfig.PHOENIX_CHOOSE_PLACE, true) && player.isShiftKeyDown()) {
            ServerLevel level = player.server.getLevel(player.getRespawnDimension());
            BlockPos spawn = player.getRespawnPosition();
            // Falls back to the overworld when the respawn dimension is not loaded, and to the
            // shared spawn when no respawn point is set.
            if (level == null) level = player.server.overworld();
            if (spawn == null) spawn = level.getSharedSpawnPos();
            player.teleportTo(level, spawn.getX() + 0.5, spawn.getY() + 0.1, spawn.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
        }

        Discover.notice(player, phoenix);
        // Whether the player is blessed is read before the spent Phoenix is revoked.
        boolean blessed = DivineData.isBlessed(player);
        DivineRoll.revoke(player, phoenix.id);
        if (blessed) {
            // ReAuthDivinePhoenixNext counts the next-phoenix grants; a missing key reads as 0, so
            // the first grant stores 1.
            int number = player.getPersistentData().getInt("ReAuthDivinePhoenixNext") + 1;
            player.getPersistentData().putInt("ReAuthDivinePhoenixNext", number);
            DivineRoll.grant(player, DP.PHOENIX_NEXT.protection(), false, true);
            DivineRoll.discover(player, DP.PHOENIX_NEXT.protection());
        }

        player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1f, 0.8f);
        player.displayClientMessage(Component.translatable("divine.reauthdivine.phoenix.rise")
              .withStyle(ChatFormatting.GOLD), true);

        // When the cutscene plays, the burst waits for it; otherwise it fires right away.
        int burstAt = 0;
        if (DivineConfig.flag(DivineConfig.PHOENIX_CUTSCENE, true)) {
            try {
                Cinema.play(player,
                        phoenixNight(player) ? "reauthdivine:phoenix_night" : "reauthdivine:phoenix",
                        Map.of("self", player));
                // With the cutscene playing, the burst is scheduled 36 Later units ahead instead
                // of at once.
                burstAt = 36;
            } catch (RuntimeException | NoClassDefFoundError noCinemaLib) {
                // Cinema unavailable. The rise still happens; only the spectacle is missing.
                burstAt = 0;
            }
        }
        Later.run(burstAt, () -> {
            // The player may have left by the time the delayed burst runs, so it is skipped then.
            if (player.isRemoved()) return;
            DivineNet.fx(player, "phoenix", 0xFF8A2A, 0f);
            player.level().playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.2f, 0.6f);
        });
    }

    /**
     * LOWEST priority, and cancelled deaths are not delivered, so this only runs for deaths
     * nothing prevented.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRealDeath(LivingDeathEvent event) {
        // Needs a player killer credited by the source; a player's own death does not count.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer) || killer == event.getEntity()) return;
        State st = State.of(killer.getUUID());
        LivingEntity dead = event.getEntity();
        if (st.usurpTarget == null || !st.usurpTarget.equals(dead.getUUID()) || !DP.USURPATION.heldBy(killer)) return;
        // The mark is cleared before any other check, so each mark gives exactly one attempt, even
        // if nothing ends up being taken.
        st.usurpTarget = null;

        DivineProtection taken = null;
        if (dead instanceof ServerPlayer victim) {
            if (DivineConfig.shielded(victim)) return;
            List<DivineProtection> held = DivineData.owned(victim);
            if (held.isEmpty()) return;
            // A victim player loses one random owned protection, and the steal goes ahead only if
            // revoking it succeeds.
            taken = held.get(victim.getRandom().nextInt(held.size()));
            if (!DivineRoll.revoke(victim, taken.id())) return;
            AutoLogs.chat(victim, Component.translatable("divine.reauthdivine.usurped.victim",
                    taken.name()).withStyle(ChatFormatting.DARK_RED));
        } else {
            // For a mob, MobDivine.take picks what to take; null means nothing is taken.
            taken = MobDivine.take(dead, killer.getRandom());
            if (taken == null) return;
        }

        // The killer receives exactly the protection taken from the victim, and it is marked as
        // discovered.
        DivineRoll.grant(killer, taken, false, true);
        Discover.notice(killer, DP.USURPATION);
        DivineRoll.discover(killer, taken);
        AutoLogs.chat(killer, Component.translatable("divine.reauthdivine.usurped",
                taken.name(), dead.getName()).withStyle(ChatFormatting.DARK_PURPLE));
        DivineNet.fxAt(dead.level(), dead.getX(), dead.getY(), dead.getZ(), "usurp", 0xB3121E, killer.getId());
    }
}
