package net.minecraft.util;

import java.util.Random;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource (host program): a random source over java.util.Random.
public interface RandomSource {
	static RandomSource create() { return new Simple(new Random()); }
	static RandomSource create(long seed) { return new Simple(new Random(seed)); }

	void setSeed(long seed);
	int nextInt();
	int nextInt(int bound);
	long nextLong();
	boolean nextBoolean();
	float nextFloat();
	double nextDouble();
	double nextGaussian();

	default int nextInt(int origin, int bound) { return origin >= bound ? origin : origin + nextInt(bound - origin); }
	default int nextIntBetweenInclusive(int lo, int hi) { return nextInt(hi - lo + 1) + lo; }
	default double triangle(double mid, double dev) { return mid + dev * (nextDouble() - nextDouble()); }
	default RandomSource fork() { return create(nextLong()); }

	record Simple(Random r) implements RandomSource {
		public void setSeed(long seed) { r.setSeed(seed); }
		public int nextInt() { return r.nextInt(); }
		public int nextInt(int bound) { return r.nextInt(bound); }
		public long nextLong() { return r.nextLong(); }
		public boolean nextBoolean() { return r.nextBoolean(); }
		public float nextFloat() { return r.nextFloat(); }
		public double nextDouble() { return r.nextDouble(); }
		public double nextGaussian() { return r.nextGaussian(); }
	}
}
