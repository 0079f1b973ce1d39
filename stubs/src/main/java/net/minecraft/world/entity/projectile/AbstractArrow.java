package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft 1.21.1's AbstractArrow (host program).
public class AbstractArrow extends Projectile {
	public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
}
