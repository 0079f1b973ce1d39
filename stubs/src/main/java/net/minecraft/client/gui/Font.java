package net.minecraft.client.gui;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Font: a fixed-width measure (6 px a character), draws nothing;
// keeps the text drawn in the world (drawInBatch).

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
	private static final int CHAR = 6;
	public final List<String> drawn = new ArrayList<>();

	public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

	public record Line(String text) implements FormattedCharSequence {
		public String toString() { return text; }
	}

	public int width(String s) { return s.length() * CHAR; }
	public int width(Component c) { return width(c.getString()); }
	public int width(FormattedCharSequence s) { return width(s.toString()); }

	public String plainSubstrByWidth(String s, int width) { return s.substring(0, Math.min(s.length(), Math.max(0, width / CHAR))); }

	public List<FormattedCharSequence> split(Component text, int width) {
		List<FormattedCharSequence> out = new ArrayList<>();
		int max = Math.max(1, width / CHAR);
		for (String para : text.getString().split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ")) {
				// A word longer than the line stays whole on its own line here; Minecraft's split
				// breaks it across lines.
				if (line.length() > 0 && line.length() + 1 + word.length() > max) { out.add(new Line(line.toString())); line.setLength(0); }
				if (line.length() > 0) line.append(' ');
				line.append(word);
			}
			out.add(new Line(line.toString()));
		}
		return out;
	}

	public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix, MultiBufferSource buffers,
			DisplayMode mode, int background, int light) {
		drawn.add(text.getString());
		return (int) x + width(text);
	}
}
