package com.alvevo.divine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The offensive powers: the ones that change how you hit, and how projectiles fly.
 *
 * <ul>
 * <li><b>Initiative</b> &mdash; bonus damage on a melee hit against a target at full health.</li>
 * <li><b>Weapon God</b> &mdash; bonus damage with any recognised weapon.</li>
 * <li><b>Sword Saint</b> &mdash; bonus damage with a sword.</li>
 * <li><b>Death God</b> &mdash; every non-magic hit marks the target.</li>
 * <li><b>Arrow Striking / Evasion</b> &mdash; projectiles are steered toward a target, or bent
 *     away from you.</li>
 * <li><b>Repetition</b> &mdash; consecutive hits with the same item grow stronger.</li>
 * <li><b>Unarmed Combat</b> &mdash; a damage floor and knockback when fighting bare-handed.</li>
 * <li><b>Coercion</b> lives in {@link Orders}.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Offense {

    /**
     * Projectiles in flight that still want steering. A projectile only enters this list if its
     * shooter held Striking at the moment of the shot, and the list is capped at 64.
     */
    private static final List<Projectile> HOMING = new ArrayList<>();

    private Offense() {
    }

    // --- melee ----------------------------------------------------------------------------

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent e) {
        // Only damage traced back to a player who holds at least one power is touched; everything
        // else keeps its original amount.
        if (!(e.getSource().getEntity() instanceof ServerPlayer p) || !Held.any(p)) {
            return;
        }
        LivingEntity target = e.getEntity();
        // A player hurting themself gets no bonus and leaves no mark.
        if (target == p) {
            return;
        }

        // Melee means the player struck directly with an ordinary attack. Projectiles have a
        // different direct entity, so they skip straight to the mark step.
        boolean melee = e.getSource().getDirectEntity() == p && e.getSource().is(DamageTypes.PLAYER_ATTACK);

        State st = State.of(p.getUUID());
        long now = p.level().getGameTime();
        float dmg = e.getAmount();
        ItemStack held = p.getMainHandItem();
        int kind = Weapons.kind(held);

        if (melee) {
            // The 0.01 margin lets a target count as unhurt despite float rounding in its health.
            if (DP.INITIATIVE.heldBy(p) && target.getHealth() >= target.getMaxHealth() - 0.01F) {
                dmg *= 1.0F + (float) DivineConfig.v("initiative.bonus");
                Discover.notice(p, DP.INITIATIVE);
                DivineNet.fx(target, "flashline", 0xFFFFFF, kind == 0 || kind == 1 ? 1 : 0);
            }
            if (DP.WEAPON_GOD.heldBy(p) && kind != -1) {
                // Any recognised weapon kind counts.
                dmg *= 1.0F + (float) DivineConfig.v("weapon_god.damage");
                Discover.notice(p, DP.WEAPON_GOD);
                DivineNet.fx(target, "weaponhit", 0xE8EEF5, kind);
            }
            if (DP.SWORD_SAINT.heldBy(p) && kind == 0) {
                dmg *= 1.0F + (float) DivineConfig.v("sword_saint.damage");
                Discover.notice(p, DP.SWORD_SAINT);
                DivineNet.fx(target, "sword_lines", 0xFFFFFF, 0);
            }
            // The bare-hand floor comes after the percentage bonuses and before Repetition, so
            // Repetition still multiplies the floored amount.
            if (DP.UNARMED_COMBAT.heldBy(p) && held.isEmpty()) {
                dmg = Math.max(dmg, (float) DivineConfig.v("unarmed_combat.min_damage"));
                // Pushes the target away from the player with strength 0.5.
                target.knockback(0.5, p.getX() - target.getX(), p.getZ() - target.getZ());
                Discover.notice(p, DP.UNARMED_COMBAT);
                DivineNet.fx(target, "knock", 0xFFFFFF, 0);
            } else if (DP.UNARMED_COMBAT.heldBy(p) && held.getItem() instanceof Reid && !Reid.drawn(held)) {
                // An undrawn Reid counts as unarmed, with a slightly higher floor.
                dmg = Math.max(dmg, 1 + (float) DivineConfig.v("unarmed_combat.min_damage"));
                Discover.notice(p, DP.UNARMED_COMBAT);
            }
            if (DP.REPETITION.heldBy(p)) {
                // REPETITION. Counts consecutive hits with the same held item, each within 100 ticks
                // of the last. Switch the item or pause too long and the count starts again.
                ResourceLocation heldKey = BuiltInRegistries.ITEM.getKey(held.getItem());
                // An item with no registry key is tracked as the empty string.
                String item = heldKey == null ? "" : heldKey.toString();
                // The count lives in the player's State, not on the target, so hits on different
                // targets still chain.
                if (item.equals(st.repeatItem) && now - st.repeatTick < 100) st.repeatCount++;
                else st.repeatCount = 1;
                st.repeatItem = item;
                st.repeatTick = now;
                // The bonus is per_hit times the number of hits before this one, capped at max.
                // With per_hit 0.1 and max 0.5, the third hit deals 1.2x and the seventh onward
                // 1.5x.
                dmg *= 1 + (float) Math.min(DivineConfig.v("repetition.max"),
                        DivineConfig.v("repetition.per_hit") * (st.repeatCount - 1));
                // Effects start on the fourth hit. Echo strength is 1 there and tops out at 6 from
                // the ninth hit.
                if (st.repeatCount >= 4) {
                    Discover.notice(p, DP.REPETITION);
                    DivineNet.fx(target, "echo", 0xFFFFFF, Math.min(6, st.repeatCount - 3));
                }
            }
        }

        // DEATH GOD. Every strike marks the target, ranged included; only magic damage does not.
        if (DP.DEATH_GOD.heldBy(p) && !e.getSource().is(DamageTypes.MAGIC) && !e.getSource().is(DamageTypes.INDIRECT_MAGIC)) {
            // The mark records the damage after every bonus above, not the incoming amount.
            Marks.mark(target, p, dmg);
            Discover.notice(p, DP.DEATH_GOD);
        }

        e.setAmount(dmg);
    }

    // --- arrows: steered, or bent ------------------------------------------------------------

    /**
     * A projectile is registered for steering when it enters the world, if its shooter holds
     * Arrow Striking at that moment.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
		// Only the server steers; the client copy of a projectile is never tracked.
		if (e.getLevel().isClientSide) return;
		if (!(e.getEntity() instanceof Projectile proj)) return;

		// A projectile is checked once, on joining. One without a living owner, or whose owner
		// gains Striking after the shot, is never steered.
		if (proj.getOwner() instanceof LivingEntity shooter) {
            // The cap of 64 bounds per-tick work. Shots past it fly normally and are not retried.
            if (DP.ARROW_STRIKING.heldBy(shooter) && HOMING.size() < 64) {
                HOMING.add(proj);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post e) {
        // Steering runs before bending. bendAway skips projectiles whose owner holds Striking, so
        // the two never fight over one shot.
        steerHoming();
        for (ServerPlayer p : e.getServer().getPlayerList().getPlayers()) {
            if (DP.ARROW_EVASION.heldBy(p)) {
                bendAway(p);
            }
        }
    }

    /**
     * Steers tracked projectiles toward a marked target, the shooter's target, or whatever lies
     * nearest the aim line.
	 * With no Striking held on any projectile's owner,
	 * the list stays empty and this method is the cost of one isEmpty().
     */
    private static void steerHoming() {
        if (HOMING.isEmpty()) {
            return;
        }
        double range = DivineConfig.v("arrow_striking.range");
        double turn = DivineConfig.v("arrow_striking.turn");

        Iterator<Projectile> it = HOMING.iterator();
        while (it.hasNext()) {
            Projectile proj = it.next();
            Vec3 move = proj.getDeltaMovement();
            // A projectile leaves the list once dead, after 120 ticks of flight, or when below 0.2
            // blocks per tick. The speed floor also keeps move.normalize() away from a zero
            // vector.
            if (!proj.isAlive() || proj.tickCount > 120 || move.lengthSqr() < 0.04) {
                it.remove();
                continue;
            }
            Entity owner = proj.getOwner();

            LivingEntity want = null;
            double bestDot = 0.85; // nothing outside a roughly 32-degree cone gets to steer it

            // A player's active arrow mark takes priority over anything in front of the shot.
            if (owner instanceof ServerPlayer op) {
                State st = State.of(op.getUUID());
                // The mark must be unexpired and name a living entity in the projectile's own
                // level; arrowMark below zero means none.
                if (st.arrowMark >= 0 && op.level().getGameTime() < st.arrowMarkUntil
                        && proj.level().getEntity(st.arrowMark) instanceof LivingEntity marked
                        && marked.isAlive()) {
                    want = marked;
                }
            }
            // A mob's current target is steered at without the cone test.
            if (want == null && owner instanceof Mob mob && mob.getTarget() != null
                    && mob.getTarget().isAlive()) {
                want = mob.getTarget();
            }
            if (want == null) {
                // Otherwise: the living thing most nearly on the aim line.
                for (LivingEntity cand : proj.level().getEntitiesOfClass(
                        LivingEntity.class, proj.getBoundingBox().inflate(range),
                        e -> e != owner && e.isAlive() && !e.isSpectator())) {
                    Vec3 to = cand.getBoundingBox().getCenter().subtract(proj.position());
                    double dot = to.normalize().dot(move.normalize());
                    // The candidate with the largest dot, the one nearest the aim line, wins.
                    if (dot > bestDot) {
                        bestDot = dot;
                        want = cand;
                    }
                }
            }
            // Finding no target is not removal; the projectile stays listed and is tried again
            // next tick.
            if (want == null) {
                continue;
            }
            // Arrow Evasion outranks Striking: a target holding it is not steered at.
            boolean evaded = DP.ARROW_EVASION.heldBy(want);
            // An evading target is skipped this tick, but the projectile stays tracked.
            if (evaded) continue;
            Vec3 seek = want.getBoundingBox().getCenter().subtract(proj.position()).normalize()
                    .scale(move.length());
            // Blends current velocity with a seek vector of equal length. With turn 0.5, move
            // (1,0,0) and seek (0,1,0) give (0.5,0.5,0): the heading swings 45 degrees and speed
            // drops to about 0.71.
            proj.setDeltaMovement(move.scale(1 - turn).add(seek.scale(turn)));
            // Flags the new velocity to be sent to clients.
            proj.hasImpulse = true;
            // Effects and discovery fire on every eighth tick of the projectile's age, not every
            // tick.
            if (proj.tickCount % 8 == 0 && owner instanceof ServerPlayer shooter) {
                Discover.notice(shooter, DP.ARROW_STRIKING);
                DivineNet.fx(want, "lock", Tints.of(DP.ARROW_STRIKING), 0);
            }
        }
    }

    /** Projectiles headed at you bend around you. */
	static void bendAway(LivingEntity p) {
        double range = DivineConfig.v("arrow_evasion.range");
        double pointBlank = DivineConfig.v("arrow_evasion.point_blank");
        double turn = DivineConfig.v("arrow_evasion.turn");
        Vec3 me = p.getBoundingBox().getCenter();

        for (Projectile proj : p.level().getEntitiesOfClass(
                Projectile.class, p.getBoundingBox().inflate(range))) {
            Entity owner = proj.getOwner();
            // Your own shots are never bent.
            if (owner == p) continue;
            // Ownerless projectiles are always bent. The point-blank distance is measured to the
            // shooter, not to the projectile.
            if (owner != null && (owner.distanceToSqr(p) < pointBlank * pointBlank
                    || DP.ARROW_STRIKING.heldBy(owner))) {
                continue; // point-blank shots and Striking holders' shots are not bent
            }
            Vec3 vel = proj.getDeltaMovement();
            double speed = vel.length();
            // Very slow projectiles are left alone, which also keeps 1 / speed below from growing
            // huge.
            if (speed < 0.1) {
                continue;
            }
            // Only projectiles moving toward you.
            Vec3 toMe = me.subtract(proj.position());
            if (toMe.dot(vel) <= 0) {
                continue;
            }
            // dir is the unit heading, along is how far ahead the closest approach lies, and aside
            // points from your centre to that closest point.
            Vec3 dir = vel.scale(1 / speed);
            double along = toMe.dot(dir);
            Vec3 closest = proj.position().add(dir.scale(along));
            Vec3 aside = closest.subtract(me);
            if (aside.lengthSqr() < 1.0E-4) {
                // Dead-centre shot: pick a horizontal perpendicular, or a fixed axis if the shot
                // is vertical.
                aside = dir.cross(new Vec3(0, 1, 0));
                if (aside.lengthSqr() < 1.0E-4) aside = new Vec3(1, 0, 0);
            }
            // Only paths passing within 2.5 blocks of your centre are bent.
            if (aside.length() > 2.5) {
                continue; // not on your path
            }
            // Bend its path away from yourself, keeping the same speed.
            Vec3 bent = dir.add(aside.normalize().scale(turn)).normalize().scale(speed);
            // With turn 0.3 the heading turns about 17 degrees (atan 0.3) away on each tick it
            // stays in range.
            proj.setDeltaMovement(bent);
            proj.hasImpulse = true;
            // The bend effect shows only every third tick of the projectile's age.
            if (proj.tickCount % 3 == 0) {
                DivineNet.fxAt(p.level(), proj.getX(), proj.getY(), proj.getZ(), "bend", Tints.of(DP.ARROW_EVASION), 0);
            }
            if (p instanceof ServerPlayer sp) {
                Discover.notice(sp, DP.ARROW_EVASION);
            }
        }
    }

    /**
     * A projectile that still reaches a holder of Arrow Evasion is cancelled, unless the holder
     * fired it, it was fired from point-blank range, or its shooter holds Arrow Striking.
     */
    @SubscribeEvent
	public static void onImpact(ProjectileImpactEvent e) {
		// Only hits on an entity are considered; block hits pass untouched.
		if (!(e.getRayTraceResult() instanceof EntityHitResult ehr)) return;
		if (ehr.getEntity() instanceof LivingEntity p) {
            if (!DP.ARROW_EVASION.heldBy(p)) return;
            Entity owner = e.getProjectile().getOwner();
            double pointBlank = DivineConfig.v("arrow_evasion.point_blank");
            // && binds tighter than ||: the holder's own shots return first, and a projectile with
            // no owner is always cancelled. The exceptions match bendAway.
            if (owner == p || owner != null && (owner.distanceToSqr(p) < pointBlank * pointBlank
                    || DP.ARROW_STRIKING.heldBy(owner))) {
                return;
            }
            // Cancelling stops the hit, so evasion holds even for projectiles bendAway could not
            // turn aside.
            e.setCanceled(true);
        }
    }

    /**
     * Forgets every tracked projectile; those in flight keep their current velocity but are no
     * longer steered.
     */
    public static void clear() {
        HOMING.clear();
    }

    static boolean server(ServerLevel level) {
        return level != null;
    }
}
