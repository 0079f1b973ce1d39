package net.minecraft.world.entity.npc;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.npc.Villager (host program): gossip and reputation, no trades.

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
	private final GossipContainer gossips = new GossipContainer();

	public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

	public GossipContainer getGossips() { return gossips; }
	public int getPlayerReputation(Player p) { return gossips.getReputation(p.getUUID()); }
}
