package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.PotionItem (host program): a kind of item.
public class PotionItem extends Item {
	public PotionItem(Item.Properties p) { super(p); }
}
