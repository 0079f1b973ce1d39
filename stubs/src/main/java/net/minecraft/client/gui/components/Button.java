package net.minecraft.client.gui.components;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.Button: keeps its action and runs it when pressed.

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
	private final OnPress onPress;

	protected Button(int x, int y, int w, int h, Component message, OnPress onPress) { super(x, y, w, h, message); this.onPress = onPress; }

	public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
	public void onPress() { onPress.onPress(this); }
	public void onClick(double mx, double my) { onPress(); }

	public interface OnPress { void onPress(Button button); }

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, w = 150, h = 20;

		Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

		public Builder bounds(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; }
		public Button build() { return new Button(x, y, w, h, message, onPress); }
	}
}
