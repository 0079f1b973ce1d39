package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.GrindstoneMenu (host program): plain data.

import net.minecraft.world.entity.player.Inventory;

public class GrindstoneMenu extends AbstractContainerMenu {
	/**
	 * No slots are added here, unlike the game's grindstone menu.
	 */
	public GrindstoneMenu(int id, Inventory inv) { super(MenuType.GRINDSTONE, id); }
}
