package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.MenuConstructor (host program).

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
	AbstractContainerMenu createMenu(int id, Inventory inv, Player player);
}
