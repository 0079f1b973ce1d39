/*
 * Holds the chance, without a test.
 */
package net.minecraft.world.level.storage.loot.predicates;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition (host program).
public record LootItemRandomChanceCondition(float probability) {
	public static LootItemRandomChanceCondition randomChance(float probability) { return new LootItemRandomChanceCondition(probability); }
}
