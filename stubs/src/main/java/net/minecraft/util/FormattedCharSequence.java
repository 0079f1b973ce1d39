package net.minecraft.util;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.FormattedCharSequence (host program): a laid-out line of text.
public interface FormattedCharSequence {}
