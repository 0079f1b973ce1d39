package net.minecraft.world.entity.monster;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.monster.Witch (host program): a hostile mob, no AI.

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Witch extends PathfinderMob implements Enemy {
	public Witch(EntityType<? extends Witch> type, Level level) { super(type, level); }
}
