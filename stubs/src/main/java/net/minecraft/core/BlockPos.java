/*
 * Unlike the game's class, this one stands alone rather than extending Vec3i, and has no mutable
 * subclass.
 */
package net.minecraft.core;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.BlockPos (host program): an immutable block position.

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class BlockPos implements Comparable<BlockPos> {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	private final int x, y, z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
	public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }

	/**
	 * Builds a list of separate immutable positions up front; the game's version yields one reused
	 * mutable position lazily, so code that keeps the positions needs immutable() there.
	 */
	public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
		List<BlockPos> out = new ArrayList<>();
		for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
			for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
				for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) out.add(new BlockPos(x, y, z));
		return out;
	}

	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { return betweenClosed(a.x, a.y, a.z, b.x, b.y, b.z); }

	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public long asLong() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }
	public BlockPos immutable() { return this; }
	public BlockPos offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }
	public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
	public BlockPos relative(Direction d) { return relative(d, 1); }
	public BlockPos above(int n) { return offset(0, n, 0); }
	public BlockPos above() { return above(1); }
	public BlockPos below(int n) { return offset(0, -n, 0); }
	public BlockPos below() { return below(1); }
	public BlockPos north() { return offset(0, 0, -1); }
	public double distSqr(BlockPos p) { double dx = x - p.x, dy = y - p.y, dz = z - p.z; return dx * dx + dy * dy + dz * dz; }
	public double distToCenterSqr(double px, double py, double pz) { double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz; return dx * dx + dy * dy + dz * dz; }
	public boolean closerToCenterThan(Vec3 v, double d) { return distToCenterSqr(v.x, v.y, v.z) < d * d; }
	@Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
	@Override public int hashCode() { return (y + z * 31) * 31 + x; }
	@Override public int compareTo(BlockPos o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
	@Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
