/*
 * Registers a salt ore block, its block item and a plain salt item through two deferred registers
 * under the "reauthdivine" namespace, and places the items in creative tabs. Everything takes
 * effect only once register has attached both registers and the tab listeners to the mod event
 * bus.
 */
package com.alvevo.divine;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the salt ore block, its item and the salt item.
 */
public final class SaltContent {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "reauthdivine");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "reauthdivine");

    /**
     * UniformInt.of(0, 2) drops 0, 1 or 2 experience per mined block; the properties copy coal ore
     * but set hardness 2.0 and blast resistance 3.0.
     */
    public static final DeferredHolder<Block, Block> SALT_ORE = BLOCKS.register("salt_ore",
            () -> new DropExperienceBlock(UniformInt.of(0, 2),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.COAL_ORE).strength(2.0f, 3.0f)));

    /**
     * SALT_ORE.get() runs only inside the supplier, when items register after blocks, so the
     * holder is filled by then.
     */
    public static final DeferredHolder<Item, Item> SALT_ORE_ITEM = ITEMS.register("salt_ore",
            () -> new BlockItem(SALT_ORE.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> SALT = ITEMS.register("salt",
            () -> new Item(new Item.Properties()));

    private SaltContent() {}

    static void register(IEventBus bus) {
        // touch Reid so its item entry exists before the registers are attached
        Reid.ITEM.getId();
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(SaltContent::onTabs);
        bus.addListener(Reid::onTabs);
    }

    /**
     * Each event concerns one tab, so at most one branch adds an item per call.
     */
    private static void onTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.NATURAL_BLOCKS) event.accept(SALT_ORE_ITEM.get());
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) event.accept(SALT.get());
    }
}
