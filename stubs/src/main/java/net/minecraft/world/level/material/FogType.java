package net.minecraft.world.level.material;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.FogType (host program).
public enum FogType { WATER, NONE }
