package net.neoforged.neoforge.client.event;

// Stand-in for NeoForge 21.1's ClientTickEvent: posted before and after each client tick.

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
	public static class Pre extends ClientTickEvent {}
	public static class Post extends ClientTickEvent {}
}
