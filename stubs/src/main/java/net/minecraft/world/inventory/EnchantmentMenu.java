package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.EnchantmentMenu (host program): plain data.

import net.minecraft.world.entity.player.Inventory;

public class EnchantmentMenu extends AbstractContainerMenu {
	/**
	 * No slots are added here, unlike the game's enchanting menu.
	 */
	public EnchantmentMenu(int id, Inventory inv) { super(MenuType.ENCHANTMENT, id); }
}
