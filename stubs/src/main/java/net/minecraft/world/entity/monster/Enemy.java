package net.minecraft.world.entity.monster;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Enemy (host program): a marker interface.
public interface Enemy {
}
