package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Rarity (host program).
public enum Rarity { COMMON, EPIC }
