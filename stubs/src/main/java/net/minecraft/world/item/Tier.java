package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Tier (host program).
public interface Tier {
	int getUses();
	float getAttackDamageBonus();
}
