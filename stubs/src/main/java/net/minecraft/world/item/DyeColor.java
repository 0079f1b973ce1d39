package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.DyeColor (host program): the sixteen colours by name.
public enum DyeColor {
	WHITE;

	public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
