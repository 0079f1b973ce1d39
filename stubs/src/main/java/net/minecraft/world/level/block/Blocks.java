package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks (host program): the vanilla blocks named, in BuiltInRegistries.BLOCK.
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
	public static final Block AIR = reg("air", new Block(Properties.of().air().sound(SoundType.EMPTY)));
	public static final Block STONE = reg("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5f, 6f)));
	public static final Block DIRT = reg("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5f).sound(SoundType.GRAVEL)));
	public static final Block GRASS_BLOCK = reg("grass_block", new GrassBlock(Properties.of().mapColor(MapColor.GRASS).strength(0.6f).sound(SoundType.GRASS)));
	public static final Block PODZOL = reg("podzol", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(0.5f).sound(SoundType.GRAVEL)));
	public static final Block MYCELIUM = reg("mycelium", new Block(Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(0.6f).sound(SoundType.GRASS)));
	public static final Block DIRT_PATH = reg("dirt_path", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.65f).noOcclusion().sound(SoundType.GRASS)));
	public static final Block GRAVEL = reg("gravel", new Block(Properties.of().mapColor(MapColor.STONE).strength(0.6f).sound(SoundType.GRAVEL)));
	/**
	 * Coal ore is a plain Block here with no experience drop; in Minecraft it is a
	 * DropExperienceBlock.
	 */
	public static final Block COAL_ORE = reg("coal_ore", new Block(Properties.of().mapColor(MapColor.STONE).strength(3f, 3f)));
	public static final Block SHORT_GRASS = reg("short_grass", new Plant(plant()));
	public static final Block FERN = reg("fern", new Plant(plant()));
	/**
	 * Tall grass and large fern are plain Blocks here, not Minecraft's two-block-high
	 * DoublePlantBlock.
	 */
	public static final Block TALL_GRASS = reg("tall_grass", new Block(plant()));
	public static final Block LARGE_FERN = reg("large_fern", new Block(plant()));
	public static final Block SWEET_BERRY_BUSH = reg("sweet_berry_bush", new Plant(plant()));
	public static final Block VINE = reg("vine", new Block(plant().strength(0.2f)));
	public static final Block OAK_SAPLING = reg("oak_sapling", new SaplingBlock(plant()));
	/**
	 * Water is a plain Block here, where Minecraft uses a LiquidBlock.
	 */
	public static final Block WATER = reg("water", new Block(Properties.of().mapColor(MapColor.WATER).strength(100f).liquid(Fluids.WATER).sound(SoundType.EMPTY)));

	private static Properties plant() { return Properties.of().mapColor(MapColor.PLANT).noCollission().sound(SoundType.GRASS); }
	private static Block reg(String id, Block b) { return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), b); }

	static final class Plant extends Block implements BonemealableBlock {
		Plant(Properties p) { super(p); }
	}
}
