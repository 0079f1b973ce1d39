package net.minecraft.world.entity;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ExperienceOrb (host program): an orb worth some XP.

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
	private int value;

	public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

	public ExperienceOrb(Level level, double x, double y, double z, int value) {
		this(EntityType.EXPERIENCE_ORB, level);
		setPos(x, y, z);
		this.value = value;
	}

	public int getValue() { return value; }
}
