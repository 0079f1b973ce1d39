package com.alvevo.divine;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** The rusted sword: found in End City treasure, and turned back into Reid when
 *  the Ender Dragon dies near the player carrying it. */
@EventBusSubscriber(modid = "reauthdivine")
public final class RustedSword extends SwordItem {

    /**
     * Limited to one per stack, and fire resistant.
     */
    public static final DeferredHolder<Item, Item> ITEM = SaltContent.ITEMS.register(
            "rusted_sword", () -> new RustedSword(new Item.Properties().stacksTo(1).fireResistant()));

    private static final ResourceLocation END_CITY =
            ResourceLocation.fromNamespaceAndPath("minecraft", "chests/end_city_treasure");

    /** Iron tier and iron-sword damage, a little slower to swing. */
    private RustedSword(Item.Properties properties) {
        // Subtracting 2.6 from the base attack speed of 4 gives 1.4 swings per second.
        super(Tiers.IRON, properties.attributes(
                SwordItem.createAttributes(Tiers.IRON, 3, -2.6f)));
    }

    /** Adds a chance pool for the rusted sword to the End City treasure table. */
    @SubscribeEvent
    public static void onLoot(LootTableLoadEvent event) {
        // Only the End City treasure table gets the extra pool.
        if (!END_CITY.equals(event.getName())) return;
        // Adding a separate pool leaves the table's own loot untouched. The chance is read from
        // config each time the table loads.
        event.getTable().addPool(LootPool.lootPool().name("reauthdivine_rusted_sword")
                .add(LootItem.lootTableItem(ITEM.get()))
                .when(LootItemRandomChanceCondition.randomChance(
                        (float) DivineConfig.v("reid.end_city_chance")))
                .build());
    }

    /** When the Ender Dragon dies, players within 192 blocks get the rusted swords
     *  in their hotbar restored to Reid. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon) || dragon.level().isClientSide) return;
        // The area is a box reaching 192 blocks out from the dragon's bounds on every axis, not a
        // sphere.
        for (ServerPlayer p : dragon.level().getEntitiesOfClass(ServerPlayer.class,
                dragon.getBoundingBox().inflate(192))) {
            // Each rusted sword in the hotbar becomes a Reid in the same slot.
            for (int i = 0; i < 9; i++) {
                if (p.getInventory().getItem(i).getItem() instanceof RustedSword) {
                    // A fresh stack replaces the rusted one, so none of its data carries over.
                    // Each sword converted also brings its own message and sound.
                    p.getInventory().setItem(i, new ItemStack(Reid.ITEM.get()));
                    p.displayClientMessage(Component.translatable(
                            "item.reauthdivine.rusted_sword.restored")
                            .withStyle(ChatFormatting.AQUA), true);
                    DivineNet.fx(p, "reid_restore", 0, 0f);
                    p.level().playSound(null, p.blockPosition(), DivineSounds.SAINT_UNSHEATHE.get(), SoundSource.PLAYERS, 1.2f, 0.8f);
                }
            }
        }
    }
}
