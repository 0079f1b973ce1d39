package com.alvevo.authcore.divine;

// Stand-in for Re:Auth core's com.alvevo.authcore.divine.DivineRarity (library): the five tiers, their chat colour and tint.
import net.minecraft.ChatFormatting;

public enum DivineRarity {
	COMMON(ChatFormatting.GRAY, 0xC8C8D0), UNCOMMON(ChatFormatting.YELLOW, 0x8FE38A), RARE(ChatFormatting.AQUA, 0x5CC8FF),
	LEGENDARY(ChatFormatting.GOLD, 0xFFB23E), DIVINE(ChatFormatting.LIGHT_PURPLE, 0xF08CFF);

	public final ChatFormatting format;
	public final int rgb;

	DivineRarity(ChatFormatting format, int rgb) {
		this.format = format;
		this.rgb = rgb;
	}
}
