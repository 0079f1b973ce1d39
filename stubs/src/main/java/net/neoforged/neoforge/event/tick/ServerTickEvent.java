package net.neoforged.neoforge.event.tick;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.tick.ServerTickEvent: posted before and after each server tick.
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/**
 * There is no hasTime here, while NeoForge passes the tick's time budget.
 */
public abstract class ServerTickEvent extends Event {
	private final MinecraftServer server;

	protected ServerTickEvent(MinecraftServer server) { this.server = server; }

	public MinecraftServer getServer() { return server; }

	public static class Pre extends ServerTickEvent { public Pre(MinecraftServer s) { super(s); } }
	public static class Post extends ServerTickEvent { public Post(MinecraftServer s) { super(s); } }
}
