package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Marker (host program): an entity with no body.
public class Marker extends Entity {
	public Marker(EntityType<?> type, Level level) { super(type, level); }
}
