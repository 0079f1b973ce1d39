package net.neoforged.neoforge.event;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.ServerChatEvent: plain data.

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ServerChatEvent extends Event implements ICancellableEvent {
	private final ServerPlayer player;
	private final String rawText;

	/**
	 * The message argument is dropped; NeoForge's event keeps it, with getMessage and setMessage.
	 */
	public ServerChatEvent(ServerPlayer player, String rawText, Component message) { this.player = player; this.rawText = rawText; }
	public ServerPlayer getPlayer() { return player; }
	public String getRawText() { return rawText; }
}
