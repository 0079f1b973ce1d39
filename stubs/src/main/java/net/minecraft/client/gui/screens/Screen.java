package net.minecraft.client.gui.screens;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.Screen: keeps its widgets and focus, draws nothing.

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;
	public final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) { this.title = title; }

	/**
	 * Runs init() on every call; Minecraft's runs it only the first time and calls
	 * repositionElements() afterwards.
	 */
	public final void init(Minecraft mc, int width, int height) {
		minecraft = mc;
		font = mc.font;
		this.width = width;
		this.height = height;
		widgets.clear();
		focused = null;
		init();
	}

	protected void init() {}
	public void tick() {}
	public void removed() {}
	public boolean isPauseScreen() { return true; }
	public void onClose() { minecraft.setScreen(null); }

	protected <T extends AbstractWidget> T addRenderableWidget(T w) { widgets.add(w); return w; }

	protected void setInitialFocus(AbstractWidget w) { setFocused(w); }

	public void setFocused(AbstractWidget w) {
		if (focused != null) focused.setFocused(false);
		focused = w;
		if (w != null) w.setFocused(true);
	}

	public AbstractWidget getFocused() { return focused; }
	public void renderBackground(GuiGraphics g, int mx, int my, float partial) {}
	public void render(GuiGraphics g, int mx, int my, float partial) { for (AbstractWidget w : widgets) w.render(g, mx, my, partial); }

	public boolean keyPressed(int key, int scan, int mods) {
		// Escape always closes; Minecraft's checks shouldCloseOnEsc and also moves focus with Tab
		// and arrow keys.
		if (key != 256) return false;
		onClose();
		return true;
	}

	public boolean charTyped(char c, int mods) { return focused != null && focused.charTyped(c, mods); }

	public boolean mouseClicked(double mx, double my, int button) {
		for (AbstractWidget w : widgets)
			if (w.mouseClicked(mx, my, button)) { setFocused(w); return true; }
		return false;
	}

	public boolean mouseScrolled(double mx, double my, double dx, double dy) { return false; }
}
