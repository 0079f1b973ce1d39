package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.MoverType (host program).
public enum MoverType { SELF }
