package net.neoforged.neoforge.event;

// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.LootTableLoadEvent: a loot table is loaded (posted by the launcher/test).
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;

public class LootTableLoadEvent extends Event {
	private final ResourceLocation name;
	private final LootTable table;

	public LootTableLoadEvent(ResourceLocation name, LootTable table) {
		this.name = name;
		this.table = table;
	}

	public ResourceLocation getName() { return name; }
	public LootTable getTable() { return table; }
}
