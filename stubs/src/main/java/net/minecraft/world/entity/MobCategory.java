package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.MobCategory (host program).
public enum MobCategory { MONSTER, CREATURE, MISC }
