/*
 * Sorts an item stack into a weapon kind by what it can do. Sword actions are checked first, then
 * axe digging, then trident item or tag, then the other digging tools. A sheathed Reid, an empty
 * stack or anything else gives NONE.
 */
package com.alvevo.divine;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;

final class Weapons {
    private Weapons() {}

    static final int SWORD = 0;
    static final int AXE = 1;
    static final int TRIDENT = 2;
    static final int TOOL = 3;
    static final int NONE = -1;

    static int kind(ItemStack stack) {
        if (stack.isEmpty()) return NONE;
        // a sheathed Reid counts as no weapon
        if (stack.getItem() instanceof Reid && !Reid.drawn(stack)) return NONE;
        // Order matters: an item that can both sweep and axe-dig counts as SWORD.
        if (stack.canPerformAction(ItemAbilities.SWORD_SWEEP)
            || stack.canPerformAction(ItemAbilities.SWORD_DIG)) return SWORD;
        if (stack.canPerformAction(ItemAbilities.AXE_DIG)) return AXE;
        // The "c:tools/trident" tag also lets items that are not TridentItem count as tridents.
        if (stack.getItem() instanceof net.minecraft.world.item.TridentItem
            || stack.is(net.minecraft.tags.ItemTags.create(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("c", "tools/trident"))))
            return TRIDENT;
        if (stack.canPerformAction(ItemAbilities.PICKAXE_DIG)
            || stack.canPerformAction(ItemAbilities.SHOVEL_DIG)
            || stack.canPerformAction(ItemAbilities.HOE_DIG)) return TOOL;
        return NONE;
    }

    static boolean isSword(ItemStack stack) {
        return kind(stack) == SWORD;
    }
}
