package net.minecraft.stats;

// Stand-in for Minecraft 1.21.1's net.minecraft.stats.Stat (host program): a stat type and its value.
public class Stat<T> {
	private final StatType<T> type;
	private final T value;

	Stat(StatType<T> type, T value) { this.type = type; this.value = value; }
}
