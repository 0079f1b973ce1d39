package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.NeutralMob (host program): a marker interface here.
public interface NeutralMob {
}
