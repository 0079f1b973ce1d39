package net.minecraft.stats;

// Stand-in for Minecraft 1.21.1's net.minecraft.stats.Stats (host program): the stat types and custom stats the mod reads.

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class Stats {
	public static final StatType<ResourceLocation> CUSTOM = new StatType<>("custom");
	public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>("killed");
	public static final ResourceLocation PLAYER_KILLS = ResourceLocation.withDefaultNamespace("player_kills");
}
