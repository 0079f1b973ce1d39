package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ChestMenu (host program): plain data.

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
	public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) { super(type, id); }
}
