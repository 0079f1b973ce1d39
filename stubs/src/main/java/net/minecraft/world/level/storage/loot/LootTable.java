package net.minecraft.world.level.storage.loot;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.loot.LootTable (host program): a list of pools.
import java.util.ArrayList;
import java.util.List;

public class LootTable {
	public final List<LootPool> pools = new ArrayList<>();

	public void addPool(LootPool pool) { pools.add(pool); }
}
