package net.minecraft.util;

import net.minecraft.network.chat.Style;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.FormattedCharSequence (host program): a laid-out line of text.
public interface FormattedCharSequence {
	// Stand-in: the plain text of the line.
	String text();

	static FormattedCharSequence forward(String text, Style style) { return () -> text; }
}
