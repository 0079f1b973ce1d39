package net.neoforged.neoforge.event.server;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.server.ServerStoppingEvent: posted by MinecraftServer.stopServer().
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
	/**
	 * Server is dropped; NeoForge exposes getServer().
	 */
	public ServerStoppingEvent(MinecraftServer server) {}
}
