/*
 * Each tag starts from a short built-in list that leaves out many of the game's members, such as
 * stripped logs.
 */
package net.minecraft.tags;

// Stand-in for Minecraft 1.21.1's net.minecraft.tags.BlockTags (host program): the block tags the mod names, with small member lists.

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> LEAVES = tag("leaves", "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves",
			"dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "azalea_leaves", "flowering_azalea_leaves");
	public static final TagKey<Block> LOGS = tag("logs", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log",
			"mangrove_log", "cherry_log", "crimson_stem", "warped_stem");
	public static final TagKey<Block> FLOWERS = tag("flowers", "dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip",
			"orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "sunflower", "lilac", "rose_bush", "peony");
	public static final TagKey<Block> SAPLINGS = tag("saplings", "oak_sapling", "spruce_sapling", "birch_sapling", "jungle_sapling",
			"acacia_sapling", "dark_oak_sapling", "cherry_sapling");
	public static final TagKey<Block> SAND = tag("sand", "sand", "red_sand", "suspicious_sand");
	public static final TagKey<Block> SNOW = tag("snow", "snow", "snow_block", "powder_snow");
	public static final TagKey<Block> CLIMBABLE = tag("climbable", "ladder", "vine", "scaffolding", "weeping_vines", "twisting_vines", "cave_vines");

	private static TagKey<Block> tag(String name, String... members) { return TagKey.builtin(Registries.BLOCK, name, members); }
}
