package net.minecraft.world.entity.animal;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.Sheep (host program): colour and shorn state.

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
	private boolean sheared;
	/**
	 * The colour is always white, because nothing here sets another colour, unlike the game's
	 * sheep.
	 */
	private DyeColor color = DyeColor.WHITE;

	public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

	public boolean readyForShearing() { return isAlive() && !sheared && !isBaby(); }
	public boolean isSheared() { return sheared; }
	public void setSheared(boolean b) { sheared = b; }
	public DyeColor getColor() { return color; }
}
