package net.minecraft.world;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.InteractionHand (host program).
public enum InteractionHand { MAIN_HAND, OFF_HAND }
