package net.minecraft.world.entity.animal;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.Animal (host program): age and food, no breeding AI.

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Animal extends PathfinderMob {
	private boolean baby;

	public Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

	@Override public boolean isBaby() { return baby; }
	public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }
}
