package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AnvilMenu (host program): plain data.

import net.minecraft.world.entity.player.Inventory;

public class AnvilMenu extends AbstractContainerMenu {
	/**
	 * No slots are added here, unlike the game's anvil menu.
	 */
	public AnvilMenu(int id, Inventory inv) { super(MenuType.ANVIL, id); }
}
