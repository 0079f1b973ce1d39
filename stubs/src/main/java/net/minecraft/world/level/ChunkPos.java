package net.minecraft.world.level;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ChunkPos (host program): a 16x16 column position.

import net.minecraft.core.BlockPos;

public class ChunkPos {
	public final int x, z;

	public ChunkPos(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public ChunkPos(BlockPos p) { this(p.getX() >> 4, p.getZ() >> 4); }

	public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
	public long toLong() { return asLong(x, z); }
	public static int getX(long key) { return (int) key; }
	public static int getZ(long key) { return (int) (key >>> 32); }
	@Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
	/**
	 * Hashes the packed long; Minecraft's ChunkPos mixes x and z differently.
	 */
	@Override public int hashCode() { return Long.hashCode(toLong()); }
	@Override public String toString() { return "[" + x + ", " + z + "]"; }
}
