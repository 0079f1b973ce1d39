package com.alvevo.divine;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.cinema.Cinema;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The Saint's slash: a charged cut that advances through stages while held and strikes on release.
 * A stage-3 release plays a scene first and cuts when it ends.
 *
 * Reid answers only when drawn, or when a worthy foe is in view.
 */
public final class SaintSlash {

    /**
     * Boss-tagged types count only when their max health also exceeds slash.worthy_boss_health;
     * WORTHY alone is enough.
     */
    private static final TagKey<EntityType<?>> BOSSES = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("c", "bosses"));
    /** Entity types always worthy of Reid; data packs may extend the tag. */
    public static final TagKey<EntityType<?>> WORTHY = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("reauthdivine", "worthy_of_reid"));

    private SaintSlash() {}

    // ------------------------------------------------------------------ charge

    static void start(ServerPlayer p) {
        if (!Saint.isSaint(p)) return;
        State s = State.of(p.getUUID());
        // A second press while charging is ignored, so slashStart and the stage are not reset.
        if (s.slashCharging) return;
        ItemStack held = p.getMainHandItem();
        boolean reid = held.getItem() instanceof Reid;
        // Config switches are read as numbers, with 0.5 or more meaning on; without Reid the move
        // needs slash.unlocked on.
        if (!reid && DivineConfig.v("slash.unlocked") < 0.5) {
            p.displayClientMessage(Component.translatable("divine.reauthdivine.saint.sword")
                    .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return;
        }
        if (!Moves.ready(p, s, "saint_slash")) return;
        long now = p.level().getGameTime();
        // Once a worthy foe is seen at the press, answers() stays true for slash.worthy_seconds
        // even after the foe leaves view.
        if (worthy(p) != null) s.reidWorthyUntil = now + DivineConfig.ticks("slash.worthy_seconds");
        boolean answers = answers(p);   // the window just opened answers without a second look
        boolean drawn = reid && Reid.drawn(held);
        // any other weapon may charge fully; Reid only when drawn or when she answers
        boolean free = !reid || answers || drawn;
        if (reid && !drawn && !answers) {
            p.displayClientMessage(Component.translatable("divine.reauthdivine.reid.unmoved")
                    .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return;
        }
        s.slashCharging = true;
        s.slashStart = now;
        s.slashStage = 0;
        s.slashMax = free ? 3 : 1;
        DivineNet.fx(p, "reid_hilt", 0, 0);
        // a sheathed Reid is drawn a little into the charge
        if (reid && !drawn) {
            DivineNet.fx(p, "reid_tug", 0, 0);
            // The tug finishes 14 ticks into the charge, when tick() sets the Drawn flag.
            s.slashDrawAt = now + 14;
        }
    }

    /** Server tick while charging: slows the player, draws a tugged Reid and advances the stages;
        losing the weapon or dying cancels the charge. */
    static void tick(ServerPlayer p) {
        State s = State.of(p.getUUID());
        if (!s.slashCharging) return;
        long now = p.level().getGameTime();
        ItemStack held = p.getMainHandItem();
        // && binds tighter than ||, so this cancels on (not Reid and not unlocked) or on dying.
        if (!(held.getItem() instanceof Reid) && DivineConfig.v("slash.unlocked") < 0.5 || p.isDeadOrDying()) {
            cancel(p, s);
            return;
        }
        // Zero means no draw is pending; it is cleared first so the draw fires once, and the stack
        // is rechecked because the hand may have changed since the press.
        if (s.slashDrawAt > 0 && now >= s.slashDrawAt) {
            s.slashDrawAt = 0;
            if (held.getItem() instanceof Reid && !Reid.drawn(held)) {
                Nbt.set(held, "Drawn", true);
                DivineNet.fx(p, "reid_unleash", 0, 0);
            }
        }
        // Set again every tick. ADD_MULTIPLIED_TOTAL with -0.80 leaves 20% of the final speed;
        // release and cancel set it back to 0.
        Mods.set(p, Attributes.MOVEMENT_SPEED, Mods.SLASH, "saint-slash", -0.80,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        long t = now - s.slashStart;
        // The stage follows elapsed time alone, so moving slashStart forward in struck() lowers it
        // on the next tick.
        int stage = stageAt(t, s.slashMax);
        if (stage != s.slashStage) {
            s.slashStage = stage;
            DivineNet.fx(p, "reid_stage", 0, stage);
        }
    }

    private static int stageAt(long t, int max) {
        // Checked from the top down, so the thresholds must rise from stage 1 to 3; with 20, 40
        // and 60 ticks, t = 45 gives 2.
        int st = t >= DivineConfig.ticks("slash.stage3_seconds") ? 3
                : t >= DivineConfig.ticks("slash.stage2_seconds") ? 2
                : t >= DivineConfig.ticks("slash.stage1_seconds") ? 1 : 0;
        return Math.min(st, max);
    }

    /** Hit taken during the charge: damage at or above break_damage sets the charge back one stage. */
    static void struck(ServerPlayer p, float damage) {
        State s = State.of(p.getUUID());
        if (!s.slashCharging) return;
        if (damage < DivineConfig.v("slash.break_damage")) return;
        if (s.slashStage > 0) {
            // Moves the start forward by the length of the current stage's span. With thresholds
            // 20/40/60 and t = 70, back is 20 and t becomes 50, which is stage 2; the stage itself
            // is recomputed on the next tick.
            long back = DivineConfig.ticks("slash.stage" + s.slashStage + "_seconds")
                    - (s.slashStage > 1 ? DivineConfig.ticks("slash.stage" + (s.slashStage - 1) + "_seconds") : 0);
            s.slashStart += back;
        }
    }

    static void release(ServerPlayer p) {
        State s = State.of(p.getUUID());
        if (!s.slashCharging) return;
        int stage = s.slashStage;
        // Cleared first so tick() stops reapplying the slow.
        s.slashCharging = false;
        Mods.set(p, Attributes.MOVEMENT_SPEED, Mods.SLASH, "saint-slash", 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // A release before stage 1 spends no cooldown.
        if (stage <= 0) {
            DivineNet.fx(p, "reid_cancel", 0, 0);
            return;
        }
        // The cooldown starts at release, before the scene plays.
        Moves.cooldown(p, s, "saint_slash", "slash.cooldown_seconds");
        if (stage >= 3) {
            // Consumed by cutPending() when the scene ends.
            s.slashPending = 3;
            try {
                Cinema.play(p, "reauthdivine:reid_slash", Map.of());
            } catch (RuntimeException ex) { // no scene could be played: cut at once
                // Cleared so a later cutPending() cannot cut a second time.
                s.slashPending = 0;
                cut(p, stage);
            }
        } else {
            cut(p, stage);
        }
    }

    static void cancel(ServerPlayer p, State s) {
        s.slashCharging = false;
        s.slashDrawAt = 0;
        Mods.set(p, Attributes.MOVEMENT_SPEED, Mods.SLASH, "saint-slash", 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        DivineNet.fx(p, "reid_cancel", 0, 0);
    }

    /** Performs the cut held back while the stage-3 scene played. */
    static void cutPending(ServerPlayer p) {
        State s = State.of(p.getUUID());
        int stage = s.slashPending;
        // Cleared before cutting so one release cuts at most once; with nothing pending this does
        // nothing.
        s.slashPending = 0;
        if (stage > 0) cut(p, stage);
    }

    // -------------------------------------------------------------- the strokes

    static void cut(ServerPlayer p, int stage) {
        DivineNet.fx(p, "reid_cut", 0, stage);
        // The cone narrows with the stage: 90° at 1, 45° at 2 and 0 at 3.
        float cone = stage == 1 ? 90f : stage == 2 ? 45f : 0f;
        double range = DivineConfig.v("slash.length" + stage);
        // Stage 3 damage is fixed and ignores config; stages 1 and 2 read slash.damage1 and
        // slash.damage2.
        float dmg = stage >= 3 ? 1.0E7f : (float) DivineConfig.v("slash.damage" + stage);
        double dist = stage;
        // Stage 1 never breaks blocks.
        boolean breakWorld = stage >= 2 && DivineConfig.v("slash.cuts_blocks") >= 0.5;
        Saint.cutIn(p, p.serverLevel(), p.getEyePosition(), p.getLookAngle(), range, dmg, cone, dist, breakWorld);
        if (stage >= 3) {
            // Only stage 3 repeats the cut through acrossWorlds, with the same parameters.
            Saint.acrossWorlds(p, range, dmg, cone, dist, breakWorld);
        }
        // Pitch drops with stage: 0.9, 0.8, then 0.7.
        p.level().playSound(null, p.blockPosition(), DivineSounds.SAINT_SLASH.get(), SoundSource.PLAYERS,
                1.5f, 1.0f - 0.1f * stage);
        if (stage >= 3) {
            p.level().playSound(null, p.blockPosition(), DivineSounds.SAINT_SHATTER.get(),
                    SoundSource.PLAYERS, 2.0f, 0.8f);
        }
    }

    // ------------------------------------------------------------ worthiness

    /** The worthy living entity best in view within 32 blocks, or null. */
    static LivingEntity worthy(ServerPlayer p) {
        return worthy(p, 32);
    }

    static LivingEntity worthy(ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition(), look = p.getLookAngle();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(range),
                e -> e != p && e.isAlive() && e.distanceTo(p) <= range)) {
            if (!isWorthy(e) || refused(p, e)) continue;
            Vec3 to = e.getEyePosition().subtract(eye);
            // The factor runs from 0.5 straight ahead to 1.5 to the side or behind. A foe 10
            // blocks ahead scores 5, while one 6 blocks to the side scores 9 and loses.
            double score = to.length() * (1.5 - Math.max(0, to.normalize().dot(look))); // distance weighted by facing
            if (score < bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    /** Whether Reid currently refuses this entity; expired refusals are dropped. */
    static boolean refused(ServerPlayer p, Entity e) {
        State s = State.of(p.getUUID());
        Long until = s.reidRefused.get(e.getUUID());
        if (until == null) return false;
        // A refusal lasts while the game time is below until; expired entries are removed only
        // when checked here.
        if (until <= p.level().getGameTime()) {
            s.reidRefused.remove(e.getUUID());
            return false;
        }
        return true;
    }

    /** Whether Reid will answer: she is sheathable for this player, or a worthy foe is in view. */
    static boolean answers(ServerPlayer p) {
        // The open window is checked first, which skips the entity scan.
        return State.of(p.getUUID()).reidWorthyUntil > p.level().getGameTime() || worthy(p) != null;
    }

    static boolean isWorthy(LivingEntity e) {
        // Players are living entities too, so the health and attack checks apply to them before
        // the player rules. All thresholds are strict.
        if (e.getType().is(WORTHY)) return true;
        double hp = e.getMaxHealth();
        if (e.getType().is(BOSSES) && hp > DivineConfig.v("slash.worthy_boss_health")) return true;
        if (hp > DivineConfig.v("slash.worthy_mob_health")) return true;
        var atk = e.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atk != null && atk.getValue() > DivineConfig.v("slash.worthy_blow_damage")) return true;
        if (e instanceof ServerPlayer sp) {
            // players: RBD holders and those tagged "volcanica" always; sinners only once their
            // player and villager kills reach the configured count
            if (AuthData.isRbdHolder(sp) || sp.getTags().contains("volcanica")) return true;
            if (!AuthData.hasSin(sp)) return false;
            var stats = sp.getStats();
            int slain = stats.getValue(Stats.CUSTOM.get(Stats.PLAYER_KILLS))
                    + stats.getValue(Stats.ENTITY_KILLED.get(EntityType.VILLAGER));
            // Compared as a double against the configured count.
            return slain >= DivineConfig.v("slash.archbishop_kills");
        }
        return false;
    }
}
