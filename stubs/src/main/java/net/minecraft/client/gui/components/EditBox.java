package net.minecraft.client.gui.components;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.EditBox: keeps its text and tells the responder.

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32, textColor = 0xE0E0E0;
	private boolean bordered = true;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

	public String getValue() { return value; }
	public void setBordered(boolean b) { bordered = b; }
	public void setTextColor(int c) { textColor = c; }
	public void setResponder(Consumer<String> r) { responder = r; }
	public void setMaxLength(int max) { maxLength = max; if (value.length() > max) setValue(value); }

	public void setValue(String text) {
		String v = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (v.equals(value)) return;
		value = v;
		if (responder != null) responder.accept(v);
	}

	/**
	 * Always appends; Minecraft's insertText puts text at the cursor, replacing any selection, and
	 * drops disallowed characters.
	 */
	public void insertText(String text) { setValue(value + text); }
	public boolean charTyped(char c, int mods) { if (!isFocused()) return false; insertText(String.valueOf(c)); return true; }
	public void onClick(double mx, double my) { setFocused(true); }
}
