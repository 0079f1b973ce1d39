package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.TridentItem (host program): a kind of item.
public class TridentItem extends Item {
	public TridentItem(Item.Properties p) { super(p); }
}
