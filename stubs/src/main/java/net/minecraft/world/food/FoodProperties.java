package net.minecraft.world.food;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodProperties (host program): plain data.
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
	/**
	 * The game's record also holds an eating time, a leftover item and effects.
	 */
	public FoodProperties(int nutrition, float saturation) { this(nutrition, saturation, false); }
}
