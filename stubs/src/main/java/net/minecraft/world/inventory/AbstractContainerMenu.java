package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu (host program): plain data.
public abstract class AbstractContainerMenu {
	public final int containerId;

	/**
	 * The menu type is dropped here, but the game's menu keeps it and returns it from getType.
	 */
	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.containerId = containerId; }
}
