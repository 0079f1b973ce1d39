package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ChestMenu (host program): plain data.
public class ChestMenu extends AbstractContainerMenu {
	private final Container container;

	public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) { super(type, id); this.container = container; }
	public Container getContainer() { return container; }
	@Override public boolean stillValid(Player player) { return container.stillValid(player); }
}
