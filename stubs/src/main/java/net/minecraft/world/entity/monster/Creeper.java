package net.minecraft.world.entity.monster;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Creeper (host program): keeps its swell direction, never explodes.

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Creeper extends PathfinderMob implements Enemy {
	private int swellDir = -1;

	public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

	public void setSwellDir(int d) { swellDir = d; }
}
