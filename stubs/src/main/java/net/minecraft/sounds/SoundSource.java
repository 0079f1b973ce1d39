package net.minecraft.sounds;

// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundSource (host program): sound categories.
public enum SoundSource { BLOCKS, NEUTRAL, PLAYERS }
