/*
 * Adds to vanilla shearing for players who hold the HAIRDRESSING protection, reacting only to
 * main-hand entity clicks made with a shearing tool. On a sheep that is ready for shearing, the
 * vanilla interaction is left to run, and one tick later the handler drops configured extra wool,
 * plays an effect, counts toward discovery and schedules the wool to regrow. On another player,
 * while sneaking, it heals that player under a per-target cooldown kept in the shared State and
 * consumes the click.
 */
package com.alvevo.divine;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Hairdressing: shearing a sheep drops extra wool and lets it regrow, and a
 * sneaking haircut on another player heals them.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Barber {

    private Barber() {
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // The event fires once per hand, so only the main hand is handled, and a single click acts
        // once.
        if (!(event.getEntity() instanceof ServerPlayer p)
                || event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack held = p.getMainHandItem();
        // An item that declares either shears ability qualifies even when it is not a ShearsItem.
        boolean shears = held.canPerformAction(ItemAbilities.SHEARS_HARVEST)
                || held.canPerformAction(ItemAbilities.SHEARS_CARVE)
                || held.getItem() instanceof ShearsItem;
        if (!shears) return;
        if (!DP.HAIRDRESSING.heldBy(p)) {
            return;
        }

        // readyForShearing is checked before vanilla shears the sheep, and the event is not
        // cancelled, so the normal shearing and its drops still happen.
        if (event.getTarget() instanceof Sheep sheep && sheep.readyForShearing()) {
            // Runs a tick later, once the vanilla shearing has happened
            Later.run(1, () -> {
                // Nothing is granted unless the sheep is alive and now sheared, so a shearing that
                // did not take place gives no bonus.
                if (!sheep.isAlive() || !sheep.isSheared()) return;
                // The wool id comes from the dye name, so a red sheep gives minecraft:red_wool.
                Item wool = BuiltInRegistries.ITEM.get(
                        ResourceLocation.fromNamespaceAndPath("minecraft", sheep.getColor().getName() + "_wool"));
                // The config value is truncated, so 2.7 gives 2 items, and zero or less drops
                // nothing.
                int extra = (int) DivineConfig.v("hairdressing.extra_wool");
                if (wool != null && extra > 0) {
                    sheep.spawnAtLocation(new ItemStack(wool, extra), 1.0f);
                }
                DivineNet.fx(sheep, "snip", 0xF4F4F4, 0f);
                Discover.notice(p, DP.HAIRDRESSING);
                int regrow = DivineConfig.ticks("hairdressing.regrow_seconds");
                // A regrow time of zero or less leaves the sheep sheared as usual.
                if (regrow > 0) {
                    Later.run(regrow, () -> {
                        if (sheep.isAlive()) sheep.setSheared(false);
                    });
                }
            });
            return;
        }

        if (event.getTarget() instanceof Player other && p.isShiftKeyDown()) {
            // Cooldowns are stored in the healer's State and keyed by the target, so one barber
            // keeps a separate timer for each player they cut.
            State state = State.of(p.getUUID());
            String key = "haircut:" + other.getUUID();
            long now = p.level().getGameTime();
            // A target with no entry reads as 0, so the first haircut always passes.
            if (now < state.ready.getOrDefault(key, 0L)) {
                return;
            }
            // The expiry is stored in level game time. For example, at tick 1000 with a 600-tick
            // cooldown, the next cut on the same player is allowed from tick 1600.
            state.ready.put(key, now + DivineConfig.ticks("hairdressing.haircut_cooldown_seconds"));
            other.heal((float) DivineConfig.v("hairdressing.haircut_heal"));
            p.level().playSound(null, other.blockPosition(),
                    SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 0.8f, 1.4f);
            DivineNet.fx(other, "snip", hairOf(other), 0f);
            Discover.notice(p, DP.HAIRDRESSING);
            // Cancelling with SUCCESS stops any further handling of this click on the other player
            // and reports the interaction as done.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    private static int hairOf(Player other) {
        return 0x6B4A2E;
    }
}
