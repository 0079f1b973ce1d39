package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

// Stand-in for Minecraft 1.21.1's net.minecraft.stats.Stats (host program): the stat types and custom stats the mod reads.
public final class Stats {
	public static final StatType<ResourceLocation> CUSTOM = new StatType<>("custom");
	public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>("killed");
	public static final ResourceLocation PLAYER_KILLS = ResourceLocation.withDefaultNamespace("player_kills");
}
