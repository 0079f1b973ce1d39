/*
 * Appraises the main-hand item for a player who holds DP.EVALUATION. bonus turns the item's
 * remaining durability into a share of the configured maximum bonus. tick shows a condition
 * percentage and a verdict on the action bar whenever the held item changes.
 */
package com.alvevo.divine;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Equipment appraisal, and its damage bonus. */
final class Evaluation {
    private Evaluation() {}

    static double bonus(net.minecraft.world.entity.player.Player p) {
        ItemStack held = p.getMainHandItem();
        if (!DP.EVALUATION.heldBy(p) || held.isEmpty()) return 0;
        // Bonus scales with how undamaged the held tool is.
        double condition = held.isDamageableItem()
                ? 1 - (double) held.getDamageValue() / Math.max(1, held.getMaxDamage()) : 1;
        // For example, 250 damage out of 1000 gives condition 0.75, so a max_bonus of 4 yields 3.
        return DivineConfig.v("evaluation.max_bonus") * condition;
    }

    static void tick(ServerPlayer p, State s) {
        // Runs on every fifth tick. Because lastHeld is a copy compared with its components,
        // durability loss alone also counts as a change.
        if (p.tickCount % 5 != 0 || !DP.EVALUATION.heldBy(p)) return;
        ItemStack held = p.getMainHandItem();
        // Only re-appraise on item change.
        if (ItemStack.isSameItemSameComponents(held, s.lastHeld)) return;
        s.lastHeld = held.copy();
        if (held.isEmpty()) return;

        int condition = 100;
        if (held.isDamageableItem()) {
            // Integer math truncates: 333 damage out of 1000 gives 100 - 33 = 67.
            condition = 100 - held.getDamageValue() * 100 / Math.max(1, held.getMaxDamage());
        }
        String verdict;
        // Order matters here: an enchanted item at 60 to 84 is excellent, but the same item
        // unenchanted is only plain.
        if (held.isEnchanted() && condition >= 60) verdict = "excellent";
        else if (condition >= 85) verdict = "fine";
        else if (condition < 25) verdict = "worthless";
        else verdict = "plain";
        p.displayClientMessage(
                Component.translatable("divine.reauthdivine.evaluation.line",
                                held.getHoverName(), condition)
                        .append(Component.literal(" - "))
                        .append(Component.translatable("divine.reauthdivine.evaluation." + verdict)),
                true);
        Discover.notice(p, DP.EVALUATION);
    }
}
