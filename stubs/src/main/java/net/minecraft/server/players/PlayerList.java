/*
 * Joining only adds to the list and level, with no connection setup.
 */
package net.minecraft.server.players;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.players.PlayerList (host program): the logged-in players.
import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private int viewDistance = 10;

	public PlayerList(MinecraftServer server) { this.server = server; }

	public List<ServerPlayer> getPlayers() { return players; }
	public int getViewDistance() { return viewDistance; }

	public ServerPlayer getPlayer(UUID id) {
		for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
		return null;
	}

	public void placeNewPlayer(ServerPlayer p) {
		if (!players.contains(p)) players.add(p);
		p.level().addFreshEntity(p);
	}

	public void remove(ServerPlayer p) {
		players.remove(p);
		p.level().removeEntity(p);
	}
}
