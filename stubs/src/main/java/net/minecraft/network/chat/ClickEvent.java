package net.minecraft.network.chat;

// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.ClickEvent (host program): action + value.
public record ClickEvent(Action action, String value) {

	/**
	 * Only OPEN_URL here; the game also has RUN_COMMAND and others.
	 */
	public enum Action { OPEN_URL }
}
