package net.minecraft.world.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ItemLike (host program).

import net.minecraft.world.item.Item;

public interface ItemLike {
	Item asItem();
}
