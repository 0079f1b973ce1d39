package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.InventoryMenu (host program): plain data.
public class InventoryMenu {
	public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
}
