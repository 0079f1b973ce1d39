package net.minecraft.world.entity.vehicle;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.vehicle.Boat (host program): steered by its first rider.

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
	public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); }

	@Override public LivingEntity getControllingPassenger() { return getPassengers().isEmpty() ? null : getPassengers().get(0) instanceof LivingEntity l ? l : null; }
}
