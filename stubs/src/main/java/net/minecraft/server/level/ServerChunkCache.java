package net.minecraft.server.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerChunkCache (host program): keeps tickets; every chunk is there.
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
	public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) {}
	public final List<Ticket> tickets = new ArrayList<>();
	private final ServerLevel level;

	public ServerChunkCache(ServerLevel level) { this.level = level; }

	public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.add(new Ticket(type, pos, distance, value)); }
	public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.remove(new Ticket(type, pos, distance, value)); }
	/**
	 * Never null and a new chunk on each call; the game gives null for a chunk that is not loaded.
	 */
	public LevelChunk getChunkNow(int x, int z) { return new LevelChunk(level, new ChunkPos(x, z)); }
}
