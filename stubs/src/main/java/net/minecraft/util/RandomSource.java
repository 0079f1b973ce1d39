package net.minecraft.util;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource (host program): a random source over java.util.Random.

import java.util.Random;

public interface RandomSource {
	static RandomSource create() { return new Simple(new Random()); }

	void setSeed(long seed);
	int nextInt(int bound);
	float nextFloat();
	double nextDouble();

	record Simple(Random r) implements RandomSource {
		public void setSeed(long seed) { r.setSeed(seed); }
		public int nextInt(int bound) { return r.nextInt(bound); }
		public float nextFloat() { return r.nextFloat(); }
		public double nextDouble() { return r.nextDouble(); }
	}
}
