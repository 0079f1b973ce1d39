package com.alvevo.divine;

import com.alvevo.authcore.AuthData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Salt and sugar: salting food, and telling the two grains apart.
 *
 * Shift-using an edible with salt in the off hand salts one of it. Salt and sugar grains stay
 * unknown until identified, either by tasting (a short delay) or by Salt Reasoning.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Salt {

    /**
     * Stack flags are read by these keys; stacks saved under another key read as unset.
     */
    static final String SALTED = "DivineSalted";
    static final String KNOWN = "DivineKnown";
    /**
     * 1.5 seconds at 20 ticks per second.
     */
    private static final int TASTE_TICKS = 30;

    /** player → game tick at which the taste completes */
    private static final Map<UUID, Long> TASTING = new HashMap<>();
    /** player → game tick of the last Salt Reasoning */
    private static final Map<UUID, Long> REASONED = new HashMap<>();

    private Salt() {}

    public static boolean isSalted(ItemStack stack) {
        return Nbt.flag(stack, SALTED);
    }

    private static boolean isGrain(ItemStack stack) {
        return stack.is(SaltContent.SALT.get()) || stack.is(Items.SUGAR);
    }

    private static boolean known(ItemStack stack) {
        return Nbt.flag(stack, KNOWN);
    }

    /** An unidentified grain, while the mystery-sugar option is on. */
    public static boolean mystery(ItemStack stack) {
        // Non-grains and identified grains are never a mystery.
        if (stack.isEmpty() || !isGrain(stack) || known(stack)) return false;
        try {
            return DivineConfig.MYSTERY_SUGAR.get();
        } catch (IllegalStateException configNotLoaded) {
            // If the config is not yet loaded, grains are treated as unknown.
            return true;
        }
    }

    private static void reveal(ItemStack stack) {
        Nbt.set(stack, KNOWN, true);
    }

    private static Component nameOf(ItemStack stack) {
        // Only called on grains, so anything other than sugar is salt.
        return Component.translatable(stack.is(Items.SUGAR)
                ? "divine.reauthdivine.taste.sugar"
                : "divine.reauthdivine.taste.salt");
    }

    // ------------------------------------------------------------------ seasoning

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickItem event) {
        // Only the server handles uses, and only the main-hand event, so a click is handled once.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        ItemStack held = event.getItemStack();
        ItemStack off = p.getOffhandItem();

        // (a) shift-use with salt in the off hand salts one of the edible in hand
        if (p.isShiftKeyDown() && Nbt.edible(held) && !isSalted(held) && off.is(SaltContent.SALT.get())) {
            // The copy keeps the food's other data; one item is salted per use.
            ItemStack salted = held.copy();
            salted.setCount(1);
            Nbt.set(salted, SALTED, true);
            // In creative mode neither stack is used up.
            if (!p.getAbilities().instabuild) {
                held.shrink(1);
                off.shrink(1);
            }
            // With a full inventory the salted item is dropped.
            if (!p.getInventory().add(salted)) p.drop(salted, false);
            p.level().playSound(null, p.blockPosition(), SoundEvents.SAND_PLACE, SoundSource.PLAYERS, 0.7f, 1.6f);
            DivineNet.fx(p, "taste", 0xFFFFFF, 0);
            // Cancelled so the food is not also eaten by this click.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        if (!isGrain(held)) return;

        if (Saint.isSaint(p) && !DP.SALT_REASONING.heldBy(p) && !known(held)) {
            // A Saint without Salt Reasoning is prompted, then falls through to tasting.
            Saint.need(p, DP.SALT_REASONING);
        }

        // (b) Salt Reasoning identifies the grain at once, at most once every 110 ticks
        if (DP.SALT_REASONING.heldBy(p) && !known(held)) {
            long now = p.level().getGameTime();
            Long last = REASONED.get(p.getUUID());
            // During the 110-tick cooldown the use is still cancelled, but nothing is revealed and
            // no taste starts.
            if (last == null || now - last >= 110) {
                REASONED.put(p.getUUID(), now);
                reveal(held);
                Discover.notice(p, DP.SALT_REASONING);
                boolean salt = held.is(SaltContent.SALT.get());
                // 1 means salt, 2 means sugar.
                DivineNet.fx(p, "salt_reason", 0xFFFFFF, salt ? 1 : 2);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // (c) already identified grains are used normally
        if (known(held)) return;

        // (d) otherwise start tasting; the result arrives after TASTE_TICKS
        if (TASTING.containsKey(p.getUUID())) return;
        TASTING.put(p.getUUID(), p.level().getGameTime() + TASTE_TICKS);
        p.level().playSound(null, p.blockPosition(), SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 0.4f, 1.5f);
        DivineNet.fx(p, "taste", 0xFFFFFF, 1);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (TASTING.isEmpty()) return;
        var it = TASTING.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer p = event.getServer().getPlayerList().getPlayer(entry.getKey());
            // Offline or dead tasters are dropped without a reveal.
            if (p == null || !p.isAlive()) {
                it.remove();
                continue;
            }
            if (p.level().getGameTime() < entry.getValue()) continue;
            // The result applies to whatever grain is in the main hand when time is up, not to the
            // stack first used.
            it.remove();
            ItemStack held = p.getMainHandItem();
            if (isGrain(held) && !known(held)) {
                reveal(held);
                p.displayClientMessage(nameOf(held), true);
            }
        }
    }

    /** RBD holders identify every grain in their inventory and off hand. */
    static void rbdRemembers(ServerPlayer p) {
        if (!AuthData.isRbdHolder(p)) return;
        // Covers the main inventory list; the off hand is checked separately.
        for (ItemStack st : p.getInventory().items) if (isGrain(st) && !known(st)) reveal(st);
        ItemStack off = p.getOffhandItem();
        if (isGrain(off) && !known(off)) reveal(off);
    }

    // --------------------------------------------------------------- client

    @EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
    public static final class Tooltips {

        private Tooltips() {}

        @SubscribeEvent
        public static void onTooltip(ItemTooltipEvent event) {
            // an unidentified grain shows no name, as an unknown move shows none
            if (mystery(event.getItemStack()) && !event.getToolTip().isEmpty())
                event.getToolTip().set(0, Component.literal("???").withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
            if (!isSalted(event.getItemStack())) return;
            event.getToolTip().add(Component.translatable("divine.reauthdivine.salted")
                    .withStyle(net.minecraft.ChatFormatting.GRAY));
        }
    }
}
