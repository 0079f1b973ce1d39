package net.minecraft.world.entity.ai.gossip;

// Stand-in for Minecraft 1.21.1's GossipContainer (host program): what a villager has heard of each person.

import java.util.*;

public class GossipContainer {
	private final Map<UUID, EnumMap<GossipType, Integer>> heard = new HashMap<>();

	public void add(UUID who, GossipType type, int value) {
		heard.computeIfAbsent(who, k -> new EnumMap<>(GossipType.class)).merge(type, value, (a, b) -> Math.min(type.max, a + b));
	}

	public int getReputation(UUID who) {
		int sum = 0;
		for (Map.Entry<GossipType, Integer> e : heard.getOrDefault(who, new EnumMap<>(GossipType.class)).entrySet()) sum += e.getKey().weight * e.getValue();
		return sum;
	}
}
