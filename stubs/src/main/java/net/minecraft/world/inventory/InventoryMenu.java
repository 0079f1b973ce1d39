package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.InventoryMenu (host program): plain data.
public class InventoryMenu extends AbstractContainerMenu {
	public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

	private InventoryMenu() { super(null, 0); }
	@Override public boolean stillValid(Player player) { return true; }
}
