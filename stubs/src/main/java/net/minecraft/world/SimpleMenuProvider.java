/*
 * The title is stored but unused; the game's getDisplayName returns it.
 */
package net.minecraft.world;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.SimpleMenuProvider (host program).

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public final class SimpleMenuProvider implements MenuProvider {
	private final MenuConstructor menu;
	private final Component title;

	public SimpleMenuProvider(MenuConstructor menu, Component title) { this.menu = menu; this.title = title; }
	@Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return menu.createMenu(id, inv, player); }
}
