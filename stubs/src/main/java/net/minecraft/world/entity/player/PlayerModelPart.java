package net.minecraft.world.entity.player;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.PlayerModelPart (host program).
public enum PlayerModelPart { LEFT_SLEEVE, RIGHT_SLEEVE }
