package net.minecraft.world.entity.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.ItemEntity (host program): a dropped stack.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private ItemStack stack = ItemStack.EMPTY;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

	/**
	 * No random starting motion is given here, unlike the game's constructor.
	 */
	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityType.ITEM, level);
		setPos(x, y, z);
		this.stack = stack;
	}
}
