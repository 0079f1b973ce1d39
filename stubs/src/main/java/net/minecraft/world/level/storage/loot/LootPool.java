package net.minecraft.world.level.storage.loot;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.LootPool (host program): name, entries, conditions.
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

/**
 * Keeps no rolls, bonus rolls or functions, which Minecraft's LootPool has; each pool here is only
 * entries and conditions.
 */
public class LootPool {
	public final String name;
	public final List<LootItem> entries;
	public final List<LootItemRandomChanceCondition> conditions;

	LootPool(String name, List<LootItem> entries, List<LootItemRandomChanceCondition> conditions) {
		this.name = name;
		this.entries = List.copyOf(entries);
		this.conditions = List.copyOf(conditions);
	}

	public static Builder lootPool() { return new Builder(); }

	public static class Builder {
		private String name;
		private final List<LootItem> entries = new ArrayList<>();
		private final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();

		public Builder name(String n) { name = n; return this; }
		public Builder add(LootItem e) { entries.add(e); return this; }
		public Builder when(LootItemRandomChanceCondition c) { conditions.add(c); return this; }
		public LootPool build() { return new LootPool(name, entries, conditions); }
	}
}
