package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Marker (host program): an entity with no body.

import net.minecraft.world.level.Level;

public class Marker extends Entity {
	public Marker(EntityType<?> type, Level level) { super(type, level); }
}
