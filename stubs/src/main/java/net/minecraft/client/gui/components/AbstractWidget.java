package net.minecraft.client.gui.components;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.AbstractWidget: bounds, message and focus.

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public int x, y, width, height;
	public boolean active = true, visible = true;
	protected Component message;
	private boolean focused;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
	}

	public Component getMessage() { return message; }
	public boolean isFocused() { return focused; }
	public void setFocused(boolean f) { focused = f; }
	/**
	 * Ignores active, unlike Minecraft's, which reports an inactive widget as not under the mouse.
	 */
	public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }
	public void render(GuiGraphics g, int mx, int my, float partial) {}
	public boolean charTyped(char c, int mods) { return false; }

	public boolean mouseClicked(double mx, double my, int button) {
		// No click sound, unlike Minecraft's.
		if (!active || button != 0 || !isMouseOver(mx, my)) return false;
		onClick(mx, my);
		return true;
	}

	public void onClick(double mx, double my) {}
}
