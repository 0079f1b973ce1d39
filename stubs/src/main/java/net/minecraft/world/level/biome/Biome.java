package net.minecraft.world.level.biome;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Biome (host program): a temperature.
import net.minecraft.core.BlockPos;

public class Biome {
	public float temperature;

	public Biome(float temperature) { this.temperature = temperature; }

	public boolean coldEnoughToSnow(BlockPos pos) { return temperature < 0.15f; }
}
