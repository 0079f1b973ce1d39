package com.alvevo.divine;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/** Four-move M1 combo for drawn Reid while Epic Fight is absent. A click within the
 *  12-tick window after a move ends continues the chain up to move 4, then it restarts. */
public final class ReidCombo {
    /** length of each move in ticks. */
    private static final int[] LENGTH = {10, 10, 12, 16};
    /** tick of each move's hit. */
    private static final int[] HIT = {4, 4, 5, 7};
    /**
     * Reach is measured from the eye to the target's hitbox edge.
     */
    private static final double[] REACH = {3.6, 3.6, 4.0, 4.4};
    /** half-angle of each move's horizontal arc, in degrees. */
    private static final double[] ARC = {70.0, 70.0, 95.0, 45.0};
    /** forward push on the ground for each move. */
    private static final double[] STEP = {0.15, 0.15, 0.2, 0.55};
    /**
     * Multiplier on the player's attack damage attribute for each move.
     */
    private static final float[] DAMAGE = {1.0f, 1.0f, 1.1f, 1.6f};
    /** Non-living entity types the combo may also strike. */
    static final TagKey<EntityType<?>> STRIKES = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("reauthdivine", "reid_strikes"));

    private ReidCombo() {}

    /** Whether Epic Fight is loaded. */
    public static boolean epicFight() { return ModList.get().isLoaded("epicfight"); }

    private static final int WINDOW = 12; // ticks after a move ends in which a click continues the combo

    /** Reid drawn in the main hand. */
    static boolean holdsDrawn(ServerPlayer p) {
        ItemStack s = p.getMainHandItem();
        return s.getItem() instanceof Reid && Reid.drawn(s);
    }

    /** Starts the next combo move for one attack click. */
    static void click(ServerPlayer p) {
        if (epicFight() || !holdsDrawn(p) || p.isSpectator()) return;
        State st = State.of(p.getUUID());
        long now = p.level().getGameTime();
        // Clicks during a move are dropped, not queued.
        if (now < st.m1ReadyAt) return;           // still in the current move
        // Example: a move ends at tick 100. A click at 110 continues the chain, a click at 113
        // restarts at move 1, and after move 4 it always restarts.
        int next = now - st.m1ReadyAt <= WINDOW && st.m1Move < 4 ? st.m1Move + 1 : 1;
        st.m1Move = next;
        st.m1ReadyAt = now + LENGTH[next - 1];
        int i = next - 1;
        DivineNet.fx(p, "reid_m1", 0, next);
        if (STEP[i] > 0 && p.onGround()) {
            Vec3 f = p.getLookAngle();
            Vec3 m = new Vec3(f.x, 0, f.z).normalize().scale(STEP[i]);
            // hurtMarked makes the server send the new velocity to the client.
            p.push(m.x, 0.02, m.z); p.hurtMarked = true;
        }
        p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 0.8f, next == 4 ? 0.7f : 1.0f + 0.08f * i);
        Later.run(HIT[i], () -> strike(p, i));
    }

    private static void strike(ServerPlayer p, int i) {
        // The hit lands HIT ticks later, so death or a changed hand cancels it.
        if (!p.isAlive() || !holdsDrawn(p)) return;
        // Cosine of the half-angle; e.g. 70 degrees gives about 0.34, and a smaller dot product is
        // outside the arc.
        double reach = REACH[i], cos = Math.cos(Math.toRadians(ARC[i]));
        Vec3 eye = p.getEyePosition(), look = p.getLookAngle();
        Vec3 front = new Vec3(look.x, 0, look.z).normalize();
        float atk = (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE) * DAMAGE[i];
        boolean hit = false;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(reach), e -> e != p && e.isAlive())) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            if (to.length() - e.getBbWidth() / 2.0f > reach) continue; // measured to the hitbox edge
            Vec3 flat = new Vec3(to.x, 0, to.z);
            // Targets almost straight above or below skip the arc test.
            if (flat.lengthSqr() > 1.0E-4 && flat.normalize().dot(front) < cos) continue;
            if (Math.abs(to.y) > 2.5) continue;
            float hp0 = e.getHealth();
            Saint.slay(e, p.damageSources().playerAttack(p), atk);
            // A hit counts only if it removed the entity, killed it or lowered its health.
            if (e.isRemoved() || !e.isAlive() || e.getHealth() < hp0) {
                hit = true;
                e.knockback(i == 3 ? 0.7 : 0.35, -front.x, -front.z); // pushed away from the player
            }
        }
        // tagged non-living entities inside the arc
        for (Entity e : p.level().getEntities(p, p.getBoundingBox().inflate(reach),
                x -> !(x instanceof LivingEntity) && x.isAlive() && x.getType().is(STRIKES))) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            if (to.length() - e.getBbWidth() / 2.0f > reach) continue;
            Vec3 flat = new Vec3(to.x, 0, to.z);
            if (flat.lengthSqr() > 1.0E-4 && flat.normalize().dot(front) < cos) continue;
            if (Math.abs(to.y) > 2.5) continue;
            if (e.hurt(p.damageSources().playerAttack(p), atk)) hit = true;
        }
        if (hit) {
            p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG,
                    SoundSource.PLAYERS, 0.9f, i == 3 ? 0.75f : 1.0f);
            if (i == 3) p.level().playSound(null, p.blockPosition(), DivineSounds.SAINT_SLASH.get(),
                    SoundSource.PLAYERS, 0.6f, 1.3f);
        }
        // Resets the vanilla attack charge after each swing.
        p.resetAttackStrengthTicker();
    }

}
