package net.minecraft.server.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel (host program): a server-side level of its server.
import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final ServerChunkCache chunks = new ServerChunkCache(this);
	private final LevelLightEngine light = new LevelLightEngine();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
	}

	@Override public MinecraftServer getServer() { return server; }
	public ServerChunkCache getChunkSource() { return chunks; }
	public LevelLightEngine getLightEngine() { return light; }

	public Entity getEntity(UUID id) {
		for (Entity e : entities) if (e.getUUID().equals(id)) return e;
		return null;
	}

	/**
	 * Builds a new list on each call by scanning entities; the game keeps a live player list.
	 */
	@Override public List<ServerPlayer> players() {
		List<ServerPlayer> out = new ArrayList<>();
		for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
		return out;
	}
}
