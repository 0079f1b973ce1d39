package net.minecraft.server.packs.resources;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.resources.ResourceManager: a handle, reads nothing.
public interface ResourceManager {
}
