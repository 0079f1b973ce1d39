package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's ClientPlayerNetworkEvent: the local player joining or leaving a world.

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	public static class LoggingOut extends ClientPlayerNetworkEvent {
		public LoggingOut(LocalPlayer player) {}
	}
}
