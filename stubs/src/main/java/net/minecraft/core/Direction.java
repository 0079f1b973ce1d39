package net.minecraft.core;

// Stand-in for Minecraft 1.21.1's net.minecraft.core.Direction (host program): the six block faces.
public enum Direction {
	DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

	private final int dx, dy, dz;

	Direction(int dx, int dy, int dz) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}

	public int getStepX() { return dx; }
	public int getStepY() { return dy; }
	public int getStepZ() { return dz; }
	public Direction getOpposite() { return values()[ordinal() ^ 1]; }
	public static Direction getNearest(double x, double y, double z) {
		Direction best = NORTH;
		// Zero vector gives DOWN here; the game's starts above zero, giving NORTH.
		double top = -Double.MAX_VALUE;
		for (Direction d : values()) {
			double dot = x * d.dx + y * d.dy + z * d.dz;
			if (dot > top) { top = dot; best = d; }
		}
		return best;
	}
}
