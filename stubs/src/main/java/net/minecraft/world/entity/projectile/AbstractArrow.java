package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's AbstractArrow (host program).

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractArrow extends Projectile {
	public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
}
