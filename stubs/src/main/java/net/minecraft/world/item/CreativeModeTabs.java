package net.minecraft.world.item;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.CreativeModeTabs (host program): the tab keys the mod names.

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
	private static final ResourceKey<Registry<CreativeModeTab>> REG = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("creative_mode_tab"));
	public static final ResourceKey<CreativeModeTab> COMBAT = key("combat"), INGREDIENTS = key("ingredients"), NATURAL_BLOCKS = key("natural_blocks");

	private static ResourceKey<CreativeModeTab> key(String name) { return ResourceKey.create(REG, ResourceLocation.withDefaultNamespace(name)); }
}
