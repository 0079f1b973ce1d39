package net.minecraft.tags;

// Stand-in for Minecraft 1.21.1's net.minecraft.tags.ItemTags (host program): item tag keys.

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {

	public static TagKey<Item> create(ResourceLocation id) { return TagKey.create(Registries.ITEM, id); }
}
