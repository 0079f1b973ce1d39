package net.minecraft;

// Stand-in for Minecraft 1.21.1's net.minecraft.ChatFormatting (host program): colours (rgb) and formats.
public enum ChatFormatting {
	DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555),
	AQUA(0x55FFFF), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55),
	OBFUSCATED(-1), BOLD(-1), STRIKETHROUGH(-1), UNDERLINE(-1), ITALIC(-1), RESET(-1);

	private final int rgb;

	ChatFormatting(int rgb) { this.rgb = rgb; }

	public boolean isColor() { return rgb >= 0; }
	public Integer getColor() { return isColor() ? rgb : null; }
}
