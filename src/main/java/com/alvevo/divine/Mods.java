/*
 * Keeps fixed modifier ids in the reauthdivine namespace and one routine that holds at most one
 * transient modifier per id on an attribute. Calling set again with the same id and a new amount
 * swaps the old modifier out, and an amount near zero clears it, so callers can reapply each time
 * without modifiers piling up.
 */
package com.alvevo.divine;

import net.minecraft.world.entity.LivingEntity;

/**
 * Attribute-modifier helper — kept in one place so every divine power that changes an attribute
 * uses the same set/replace/remove logic, keyed by modifier id.
 */
final class Mods {

    static final net.minecraft.resources.ResourceLocation SPEED = id("speed");
    static final net.minecraft.resources.ResourceLocation DAMAGE = id("damage");
    static final net.minecraft.resources.ResourceLocation ARMOR = id("armor");
    static final net.minecraft.resources.ResourceLocation KNOCKBACK = id("knockback");
    static final net.minecraft.resources.ResourceLocation ATTACK_SPEED = id("attack_speed");
    static final net.minecraft.resources.ResourceLocation FARSIGHT = id("far_sight");
    static final net.minecraft.resources.ResourceLocation MOUNT = id("mount");
    static final net.minecraft.resources.ResourceLocation SWIM = id("swim");
    static final net.minecraft.resources.ResourceLocation SLASH = id("slash");

    private Mods() {}

    private static net.minecraft.resources.ResourceLocation id(String path) {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "reauthdivine", path);
    }

    /** Sets a transient modifier by id, replacing a different amount; a near-zero amount removes it. */
    static void set(LivingEntity player, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr,
                    net.minecraft.resources.ResourceLocation id, String name, double amount,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation op) {
        var inst = player.getAttribute(attr);
        // An entity that lacks this attribute is left unchanged.
        if (inst == null) return;
        var existing = inst.getModifier(id);
        // Any amount within 1e-6 of zero counts as zero, so 0.0000005 removes the modifier instead
        // of adding one that does nothing.
        if (Math.abs(amount) < 1e-6) {
            if (existing != null) inst.removeModifier(id);
            return;
        }
        if (existing != null) {
            // An equal amount returns early and leaves the modifier untouched; a different amount
            // removes the old one first, since the same id cannot be added twice.
            if (Math.abs(existing.amount() - amount) < 1e-6) return;
            inst.removeModifier(id);
        }
        inst.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(id, amount, op));
    }
}
