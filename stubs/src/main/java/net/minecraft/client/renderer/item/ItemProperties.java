package net.minecraft.client.renderer.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.item.ItemProperties: keeps the item model properties by item and id.

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
	private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

	public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction fn) { PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, fn); }
	public static ClampedItemPropertyFunction getProperty(Item item, ResourceLocation id) { return PROPERTIES.getOrDefault(item, Map.of()).get(id); }
}
