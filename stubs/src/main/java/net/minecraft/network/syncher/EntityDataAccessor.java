package net.minecraft.network.syncher;

// Stand-in for Minecraft 1.21.1's EntityDataAccessor (host program): an id and its serializer.
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
