package net.minecraft.network.protocol.game;

// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket (host program): plain data.
import java.util.BitSet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public record ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyChanged, BitSet blockChanged) {
}
