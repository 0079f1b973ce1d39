package com.alvevo.divine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Mob control: coercion, guards, followers, targeting edits and the interaction-based protections.
 *
 * <p>The timed maps are pruned every 10 server ticks.</p>
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Mobs {

    /** Mob → world-time until which it refuses to fight. */
    static final Map<UUID, Long> COERCED = new HashMap<>();

    /** Mob → {leader, untilGameTime}. These mobs walk after the leader. */
    static final Map<UUID, Object[]> FOLLOWING = new HashMap<>();

    private Mobs() {}

    // ==================== coercion ====================

    /** A coerced mob drops its target and takes no new one until the given time. */
    static void coerce(Mob mob, long untilTick) {
        COERCED.put(mob.getUUID(), untilTick);
        mob.setTarget(null);
        mob.setAggressive(false);
        // The hold lasts the remaining coercion time, at least one tick; a deadline already past
        // still halts for one tick.
        halt(mob, (int) Math.max(1, untilTick - mob.level().getGameTime()));
    }

    /** The halt verbs: a Witch stops using its item and its thrown flasks within 48 blocks vanish;
     * a Creeper's swell is pushed back down every tick while the hold lasts. */
    static void halt(Mob mob, int ticks) {
        if (mob instanceof Witch witch) {
            witch.stopUsingItem();
            // Only flasks thrown by this witch are removed, searched within 48 blocks of its box.
            for (ThrownPotion flask : mob.level().getEntitiesOfClass(ThrownPotion.class,
                    mob.getBoundingBox().inflate(48), f -> f.getOwner() == mob)) flask.discard();
        }
        if (mob instanceof Creeper creeper) calm(creeper, mob.level().getGameTime() + ticks);
    }

    private static void calm(Creeper creeper, long until) {
        // Reschedules itself each tick until the creeper dies or the hold ends, so the swell
        // cannot build during it.
        if (!creeper.isAlive() || creeper.level().getGameTime() >= until) return;
        creeper.setSwellDir(-1);
        // re-checked next tick until the hold expires
        Later.run(1, () -> calm(creeper, until));
    }

    // ==================== guard ====================

    /** Mob → {master, until}. While timed, the mob closes on whoever strikes its master. */
    static final Map<UUID, Object[]> GUARDS = new HashMap<>();

    static void guard(Mob mob, ServerPlayer master, long until) {
        GUARDS.put(mob.getUUID(), new Object[]{master.getUUID(), until});
        mob.setTarget(null);
    }

    /** Turns every guard near a struck master on the attacker. */
    @SubscribeEvent
    public static void onMasterHurt(LivingIncomingDamageEvent event) {
        // Only a living attacker other than the master stirs guards.
        if (GUARDS.isEmpty() || !(event.getEntity() instanceof ServerPlayer master)
                || !(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker == master) return;
        long now = master.level().getGameTime();
        for (Mob mob : master.level().getEntitiesOfClass(Mob.class, master.getBoundingBox().inflate(32))) {
            Object[] g = GUARDS.get(mob.getUUID());
            // A guard reacts only for its own master and while its time lasts; the attacker itself
            // is skipped so it never targets itself.
            if (g != null && master.getUUID().equals(g[0]) && (long) g[1] >= now && mob != attacker)
                mob.setTarget(attacker);
        }
    }

    // ==================== following ====================

    static void follow(Mob animal, ServerPlayer leader, long until) {
        FOLLOWING.put(animal.getUUID(), new Object[]{leader.getUUID(), until});
    }

    /** Releases a follower and sends it away from the player. */
    static void dismiss(PathfinderMob animal, ServerPlayer from) {
        FOLLOWING.remove(animal.getUUID());
        Vec3 away = DefaultRandomPos.getPosAway(animal, 16, 7, from.position());
        if (away != null) animal.getNavigation().moveTo(away.x, away.y, away.z, 1.5);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs every 10 ticks; all deadlines in these maps are compared against the overworld's
        // game time.
        if (event.getServer().getTickCount() % 10 != 0) return;
        long now = event.getServer().overworld().getGameTime();
        // An entry whose deadline equals now survives until the next pass.
        COERCED.values().removeIf(until -> until < now);
        GUARDS.values().removeIf(g -> (long) g[1] < now);
        java.util.Iterator<java.util.Map.Entry<java.util.UUID, Object[]>> it =
                FOLLOWING.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<java.util.UUID, Object[]> entry = it.next();
            ServerPlayer owner = event.getServer().getPlayerList().getPlayer((java.util.UUID) entry.getValue()[0]);
            long until = (long) entry.getValue()[1];
            // looked up by UUID in the leader's own level
            Entity servant = owner == null ? null
                    : owner.serverLevel().getEntity(entry.getKey());
            // A follower is released once its leader is offline, its time is up, or it is no
            // longer found alive in the leader's level, which includes being in another dimension.
            if (owner == null || now > until || !(servant instanceof Mob mob) || !mob.isAlive()) {
                it.remove();
                continue;
            }
            // 9 is the squared distance, so the mob walks over only when more than 3 blocks away.
            if (mob.distanceToSqr(owner) > 9) mob.getNavigation().moveTo(owner, 1.15);
            else mob.getNavigation().stop();
            mob.getLookControl().setLookAt(owner, 30, 30);
        }
    }

    // ==================== targeting ====================

    /** Coerced mobs take no target, guards never turn on their master, and Soul Language and
     * Mind Changing redirect mobs that target their holder. */
    @SubscribeEvent
    public static void onTarget(net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent event) {
        Long coerced = COERCED.get(event.getEntity().getUUID());
        // Only a new target is blocked; clearing one is allowed. The deadline here is exclusive,
        // unlike pruning.
        if (coerced != null && event.getNewAboutToBeSetTarget() != null
                && coerced > event.getEntity().level().getGameTime()) {
            event.setNewAboutToBeSetTarget(null);
            return;
        }
        // a guarding mob can't be turned on its master
        Object[] guard = GUARDS.get(event.getEntity().getUUID());
        // This holds for as long as the entry exists, until pruning removes it.
        if (guard != null && event.getNewAboutToBeSetTarget() != null
                && event.getNewAboutToBeSetTarget().getUUID().equals(guard[0])) {
            event.setNewAboutToBeSetTarget(null);
            return;
        }

        // Only players holding at least one protection are considered beyond this point.
        if (!(event.getNewAboutToBeSetTarget() instanceof ServerPlayer p) || !Held.any(p)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Soul Language covers non-Enemy mobs and Mind Changing covers Enemy mobs, so at most one
        // applies to a given mob.
        if (DP.SOUL_LANGUAGE.heldBy(p) && !(mob instanceof net.minecraft.world.entity.monster.Enemy)) {
            event.setNewAboutToBeSetTarget(null);
            Discover.notice(p, DP.SOUL_LANGUAGE);
            return;
        }
        if (DP.MIND_CHANGING.heldBy(p)
                && mob instanceof net.minecraft.world.entity.monster.Enemy
                && !DivineConfig.shielded(p)) {
            if (mob.getRandom().nextDouble() < DivineConfig.v("mind_changing.chance")) {
                // The new target is any other living entity nearby that isn't of the mob's own type,
                // other players included; with none around the mob simply loses its target.
                java.util.List<LivingEntity> pool = mob.level().getEntitiesOfClass(LivingEntity.class,
                        mob.getBoundingBox().inflate(12),
                        e -> e != p && e != mob && e.isAlive() && !e.getType().equals(mob.getType()));
                event.setNewAboutToBeSetTarget(pool.isEmpty() ? null
                        : pool.get(mob.getRandom().nextInt(pool.size())));
                Discover.notice(p, DP.MIND_CHANGING);
                DivineNet.fx(mob, "mindchange", 0xE9A6FF, 0f);
            }
        }
    }

    // ==================== ambushing ====================

    /** Ambushing — a swing reveals the holder for the next 40 ticks. */
    @SubscribeEvent
    public static void onAmbusherStrikes(
            net.neoforged.neoforge.event.entity.player.AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)
                || !DP.AMBUSHING.heldBy(p)) return;
        // 40 ticks is two seconds at the normal 20 ticks per second.
        State.of(p.getUUID()).ambushRevealedUntil = p.level().getGameTime() + 40;
    }

    /** Ambushing (passive) — a holder who sneaks or stands still is harder for mobs to see. */
    @SubscribeEvent
    public static void onVisibility(net.neoforged.neoforge.event.entity.living.LivingEvent.LivingVisibilityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (DP.AMBUSHING.heldBy(p)
                && State.of(p.getUUID()).ambushPassive
                && p.level().getGameTime() >= State.of(p.getUUID()).ambushRevealedUntil) {
            // Still means horizontal speed squared below 1e-4, that is under 0.01 blocks per tick.
            boolean hidden = p.isShiftKeyDown() || p.getDeltaMovement().horizontalDistanceSqr() < 1e-4;
            if (!hidden) return; // moved: vanilla sight returns
            event.modifyVisibility(DivineConfig.v("ambushing.visibility"));
            // The notice fires at most once every 40 of the holder's ticks, not on every
            // visibility check.
            if (event.getLookingEntity() instanceof Mob && p.tickCount % 40 == 0)
                Discover.notice(p, DP.AMBUSHING);
        }
    }

    // ==================== interaction ====================

    @SubscribeEvent
    public static void onInteract(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // the event fires once per hand; only the main hand acts
        if (event.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) return;
        Entity entity = event.getTarget();

        // Photo Realism — sneak-use on a painting swaps it for another of the same size.
        if (DP.PHOTO_REALISM.heldBy(p)
                && entity instanceof net.minecraft.world.entity.decoration.Painting painting && p.isShiftKeyDown()) {
            if (repaint(p, painting)) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            }
            // Returns even when the swap fails, so a sneak-use on a painting never reaches the
            // other powers.
            return;
        }

        // Riding Animals — an empty-handed use mounts any adult animal; untamed horses are tamed and saddled first.
        if (DP.RIDING_ANIMALS.heldBy(p) && entity instanceof net.minecraft.world.entity.animal.Animal mount
                && !mount.isBaby() && !p.isSecondaryUseActive() && p.getMainHandItem().isEmpty()
                && !p.isPassenger() && mount.getPassengers().isEmpty()) {
            if (mount instanceof net.minecraft.world.entity.animal.horse.AbstractHorse horse
                    && !horse.isTamed()) {
                // Taming and saddling happen before mounting, so they stay even if startRiding
                // then fails.
                horse.tameWithName(p);
                horse.equipSaddle(new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.SADDLE), net.minecraft.sounds.SoundSource.NEUTRAL);
            }
            if (p.startRiding(mount)) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                Discover.notice(p, DP.RIDING_ANIMALS);
                DivineNet.fx(mount, "mount", Tints.of(DP.RIDING_ANIMALS), 0f);
                return;
            }
        }

        // Soul Language — talking to a villager raises the holder's reputation, at most every 200 ticks
        if (DP.SOUL_LANGUAGE.heldBy(p)
                && entity instanceof net.minecraft.world.entity.npc.Villager villager) {
            State s = State.of(p.getUUID());
            long now = p.level().getGameTime();
            // Reputation is only raised while it is below 30, and at least 201 ticks after the
            // previous raise.
            if (now - s.lastGossipTick > 200 && villager.getPlayerReputation(p) < 30) {
                villager.getGossips().add(p.getUUID(), net.minecraft.world.entity.ai.gossip.GossipType.MAJOR_POSITIVE, 6);
                s.lastGossipTick = now;
                Discover.notice(p, DP.SOUL_LANGUAGE);
            }
        }
    }

    /** Photo Realism — swap a painting to the next variant of the SAME size, in place, on a cooldown. */
    private static boolean repaint(ServerPlayer p, net.minecraft.world.entity.decoration.Painting painting) {
        State s = State.of(p.getUUID());
        long now = p.level().getGameTime();
        if (now < s.ready.getOrDefault("photo_realism", 0L)) return false;
        net.minecraft.world.entity.decoration.PaintingVariant current = painting.getVariant().value();
        java.util.List<net.minecraft.core.Holder.Reference<net.minecraft.world.entity.decoration.PaintingVariant>> same
                = new java.util.ArrayList<>();
        p.level().registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.PAINTING_VARIANT)
                .holders().forEach(h -> {
                    if (h.value().width() == current.width() && h.value().height() == current.height()) same.add(h);
                });
        if (same.size() < 2) return false; // no other painting of this size to show
        int at = 0; // position of the current variant; the next one in the list replaces it
        // Matched by identity; if the current variant isn't found, at stays 0 and index 1 is used.
        for (int i = 0; i < same.size(); i++) if (same.get(i).value() == current) at = i;
        net.minecraft.core.Holder.Reference<net.minecraft.world.entity.decoration.PaintingVariant> next
                = same.get((at + 1) % same.size());
        net.minecraft.world.entity.decoration.Painting fresh = new net.minecraft.world.entity.decoration.Painting(
                p.level(), painting.getPos(), painting.getDirection(), next);
        if (!painting.survives()) return false; // same size and place: the fresh one hangs where this one does
        painting.discard();
        p.level().addFreshEntity(fresh);
        // The cooldown starts only after a successful swap.
        s.ready.put("photo_realism", now + DivineConfig.ticks("photo_realism.cooldown_seconds"));
        p.level().playSound(null, painting.blockPosition(),
                net.minecraft.sounds.SoundEvents.PAINTING_PLACE,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1.2f);
        Discover.notice(p, DP.PHOTO_REALISM);
        DivineNet.fx(fresh, "paint", 0xFFFFFF, 0f);
        return true;
    }
}
