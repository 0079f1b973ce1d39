package net.minecraft.world.inventory;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.InventoryMenu (host program): plain data.

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
	public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
}
