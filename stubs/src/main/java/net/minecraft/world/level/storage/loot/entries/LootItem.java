package net.minecraft.world.level.storage.loot.entries;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.entries.LootItem (host program): the item a pool gives.
import net.minecraft.world.level.ItemLike;

public record LootItem(ItemLike item) {
	public static LootItem lootTableItem(ItemLike item) { return new LootItem(item); }
}
