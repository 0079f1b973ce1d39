package net.minecraft.network.chat;

// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.ClickEvent (host program): action + value.
public record ClickEvent(Action action, String value) {
	public Action getAction() { return action; }
	public String getValue() { return value; }

	public enum Action { OPEN_URL }
}
