package net.minecraft.world;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.MenuProvider (host program).

import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
}
