package net.minecraft.world.entity.ai.gossip;

// Stand-in for Minecraft 1.21.1's GossipType (host program): kinds of gossip with their weight and cap.
public enum GossipType {
	MAJOR_POSITIVE(5, 20);

	public final int weight, max;

	GossipType(int weight, int max) { this.weight = weight; this.max = max; }
}
