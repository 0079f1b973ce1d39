package net.minecraft.network.chat;

// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Style (host program): colour, format flags, click event.

import net.minecraft.ChatFormatting;

public record Style(Integer color, int flags, ClickEvent clickEvent) {
	public static final Style EMPTY = new Style(null, 0, null);
	static final int BOLD = 1, ITALIC = 2, UNDERLINED = 4, STRIKETHROUGH = 8, OBFUSCATED = 16;

	/**
	 * A format that is not a colour leaves the colour as it is here; the game's method clears the
	 * colour.
	 */
	public Style withColor(ChatFormatting f) { return f.isColor() ? withColor(f.getColor()) : this; }
	public Style withColor(int rgb) { return new Style(rgb, flags, clickEvent); }
	/**
	 * Null counts as off here, whereas the game keeps null so the style inherits underlining.
	 */
	public Style withUnderlined(Boolean on) { return flag(UNDERLINED, Boolean.TRUE.equals(on)); }
	public Style withClickEvent(ClickEvent e) { return new Style(color, flags, e); }
	private Style flag(int bit, boolean on) { return new Style(color, on ? flags | bit : flags & ~bit, clickEvent); }

	public Style applyFormat(ChatFormatting f) {
		return switch (f) {
			case RESET -> EMPTY;
			case BOLD -> flag(BOLD, true);
			case ITALIC -> flag(ITALIC, true);
			case UNDERLINE -> flag(UNDERLINED, true);
			case STRIKETHROUGH -> flag(STRIKETHROUGH, true);
			case OBFUSCATED -> flag(OBFUSCATED, true);
			default -> withColor(f);
		};
	}

	public Style applyFormats(ChatFormatting... fs) {
		Style s = this;
		for (ChatFormatting f : fs) s = s.applyFormat(f);
		return s;
	}
}
