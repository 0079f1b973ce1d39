package net.minecraft.stats;

// Stand-in for Minecraft 1.21.1's net.minecraft.stats.StatType (host program): hands out one Stat per value.
public class StatType<T> {
	private final String name;
	private final java.util.Map<T, Stat<T>> stats = new java.util.HashMap<>();

	public StatType(String name) { this.name = name; }
	public Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }
	@Override public String toString() { return "minecraft:" + name; }
}
