package net.minecraft.util.valueproviders;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.valueproviders.UniformInt (host program): an int range sampled uniformly.
public class UniformInt {
	private final int min, max;

	private UniformInt(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public static UniformInt of(int min, int max) { return new UniformInt(min, max); }
}
