package net.minecraft.world.level.material;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.MapColor (host program): a block's map colour.
public class MapColor {
	public static final MapColor NONE = new MapColor(0), GRASS = new MapColor(8368696), DIRT = new MapColor(9923917),
			STONE = new MapColor(7368816), WATER = new MapColor(4210943),
			PLANT = new MapColor(31744), PODZOL = new MapColor(8476209), COLOR_PURPLE = new MapColor(8339378);
	public final int col;

	public MapColor(int col) { this.col = col; }
}
