package net.minecraft.world.level;

import net.minecraft.world.item.Item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ItemLike (host program).
public interface ItemLike {
	Item asItem();
}
