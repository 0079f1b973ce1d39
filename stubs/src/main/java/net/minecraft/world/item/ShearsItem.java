package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ShearsItem (host program): shears harvest and carve.

import net.neoforged.neoforge.common.ItemAbilities;

public class ShearsItem extends Item {
	public ShearsItem(Item.Properties p) {
		super(p);
		ability(ItemAbilities.SHEARS_HARVEST, ItemAbilities.SHEARS_CARVE);
	}
}
