package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.BlockItem (host program): the item of a block.

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Item.Properties p) {
		super(p);
		this.block = block;
		// Here the map is filled as each item is built, but in the game it is filled when the item
		// is registered.
		BY_BLOCK.put(block, this);
	}

	@Override protected String prefix() { return "block"; }
}
