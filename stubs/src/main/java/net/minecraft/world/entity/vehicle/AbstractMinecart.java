package net.minecraft.world.entity.vehicle;

// Stand-in for Minecraft 1.21.1's AbstractMinecart (host program).

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Concrete in this stub; the game's class is abstract.
 */
public class AbstractMinecart extends Entity {
	public AbstractMinecart(EntityType<? extends AbstractMinecart> type, Level level) { super(type, level); }
}
