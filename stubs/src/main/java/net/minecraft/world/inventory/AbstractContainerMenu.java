package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu (host program): plain data.
public abstract class AbstractContainerMenu {
	private final MenuType<?> menuType;
	public final int containerId;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
	public MenuType<?> getType() { return menuType; }
	public abstract boolean stillValid(Player player);
}
