package net.minecraft.world.entity.projectile;

// Stand-in for Minecraft 1.21.1's ThrownPotion (host program).

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownPotion extends ThrowableItemProjectile {
	public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }
}
