package net.minecraft.server;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer (host program): three levels, players, the tick loop.
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private int tickCount;

	public MinecraftServer() {
		// Only these three dimensions exist here; the game creates levels from the world's
		// dimension data.
		for (ResourceKey<Level> k : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(k, new ServerLevel(this, k));
	}

	public PlayerList getPlayerList() { return playerList; }
	public int getTickCount() { return tickCount; }
	public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
	public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
	public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }

	public void tickServer() {
		tickCount++;
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
		for (ServerLevel l : getAllLevels()) l.tick();
		for (Runnable r; (r = tasks.poll()) != null; ) r.run();
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
	}

	public void stopServer() {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
		// Players are only removed here; the game also saves players and levels.
		for (var p : List.copyOf(playerList.getPlayers())) playerList.remove(p);
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
	}
}
