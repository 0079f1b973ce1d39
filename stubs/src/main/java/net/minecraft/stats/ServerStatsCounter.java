package net.minecraft.stats;

// Stand-in for Minecraft 1.21.1's net.minecraft.stats.ServerStatsCounter (host program): stat counts kept in a map.

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
	private final Map<Stat<?>, Integer> values = new HashMap<>();

	public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }
	public void increment(Stat<?> stat, int by) { values.merge(stat, by, Integer::sum); }
}
