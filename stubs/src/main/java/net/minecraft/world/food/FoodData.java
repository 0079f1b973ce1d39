package net.minecraft.world.food;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodData (host program): food, saturation, exhaustion.
public class FoodData {
	private int foodLevel = 20;
	private float saturationLevel = 5f;
	private float exhaustionLevel;

	public int getFoodLevel() { return foodLevel; }
	public void setFoodLevel(int level) { foodLevel = level; }
	public float getSaturationLevel() { return saturationLevel; }
	public void setSaturation(float s) { saturationLevel = s; }

	public void eat(int nutrition, float saturationModifier) {
		foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
		saturationLevel = Math.max(0, Math.min(foodLevel, saturationLevel + nutrition * saturationModifier * 2f));
	}

	public void addExhaustion(float amount) {
		exhaustionLevel = Math.min(exhaustionLevel + amount, 40f);
		// The game spends exhaustion in its tick, one step per tick, while here it is all spent at
		// once.
		while (exhaustionLevel > 4f) {
			exhaustionLevel -= 4f;
			if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1f, 0);
			else foodLevel = Math.max(foodLevel - 1, 0);
		}
	}
}
