/*
 * Registers only a few vanilla items, several of them as plain Item: the iron axe is not an
 * AxeItem, and the honey bottle and milk bucket have none of the game's container remainders.
 */
package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Items (host program): the vanilla items the mod names (plus air and the wools), registered as minecraft:<name>.

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.neoforged.neoforge.common.ItemAbilities;

public final class Items {
	public static final Item AIR = reg("air", new Item(new Item.Properties()));
	public static final Item DIAMOND_SWORD = reg("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3, -2.4f))));
	public static final Item IRON_SWORD = reg("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4f))));
	public static final Item IRON_AXE = reg("iron_axe", new Item(new Item.Properties().durability(250)).ability(ItemAbilities.AXE_DIG));
	public static final Item SHEARS = reg("shears", new ShearsItem(new Item.Properties().durability(238)));
	public static final Item HONEY_BOTTLE = reg("honey_bottle", new Item(new Item.Properties().stacksTo(16).food(new FoodProperties(6, 1.2f))));
	public static final Item MILK_BUCKET = reg("milk_bucket", new Item(new Item.Properties().stacksTo(1)));
	public static final Item SUGAR = reg("sugar", new Item(new Item.Properties()));
	public static final Item LEAD = reg("lead", new Item(new Item.Properties()));
	public static final Item PAINTING = reg("painting", new Item(new Item.Properties()));
	public static final Item SADDLE = reg("saddle", new Item(new Item.Properties().stacksTo(1)));
	public static final Item WHEAT = reg("wheat", new Item(new Item.Properties()));
	public static final Item COOKED_BEEF = reg("cooked_beef", new Item(new Item.Properties().food(new FoodProperties(8, 12.8f))));
	public static final Item MUSHROOM_STEW = reg("mushroom_stew", new Item(new Item.Properties().stacksTo(1).food(new FoodProperties(6, 7.2f))));
	public static final Item COD = reg("cod", new Item(new Item.Properties().food(new FoodProperties(2, 0.4f))));
	public static final Item BREAD = reg("bread", new Item(new Item.Properties().food(new FoodProperties(5, 6.0f))));

	static {
		// The wools are registered but get no fields, unlike the game's Items.
		for (String c : "white orange magenta light_blue yellow lime pink gray light_gray cyan purple blue brown green red black".split(" "))
			reg(c + "_wool", new Item(new Item.Properties()));
	}

	private static Item reg(String name, Item item) { return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item); }
}
