package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.valueproviders.UniformInt (host program): an int range sampled uniformly.
public class UniformInt {
	private final int min, max;

	private UniformInt(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public static UniformInt of(int min, int max) { return new UniformInt(min, max); }
	public int sample(RandomSource r) { return r.nextIntBetweenInclusive(min, max); }
	public int getMinValue() { return min; }
	public int getMaxValue() { return max; }
}
