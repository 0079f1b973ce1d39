package net.minecraft.network.protocol.game;

// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket (host program): plain data.
public record ClientboundSetChunkCacheCenterPacket(int x, int z) {
}
