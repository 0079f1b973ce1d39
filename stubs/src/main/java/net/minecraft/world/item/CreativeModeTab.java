package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.CreativeModeTab (host program): only a key type here.
public class CreativeModeTab {
}
