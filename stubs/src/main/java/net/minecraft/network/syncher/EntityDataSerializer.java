package net.minecraft.network.syncher;

// Stand-in for Minecraft 1.21.1's EntityDataSerializer (host program): names a value kind; values are kept as they are.
public record EntityDataSerializer<T>(String name) {}
