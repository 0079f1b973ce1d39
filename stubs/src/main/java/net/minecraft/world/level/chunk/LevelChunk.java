package net.minecraft.world.level.chunk;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.chunk.LevelChunk (host program): a level and a chunk position.
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
	private final Level level;
	private final ChunkPos pos;

	public LevelChunk(Level level, ChunkPos pos) {
		this.level = level;
		this.pos = pos;
	}
}
