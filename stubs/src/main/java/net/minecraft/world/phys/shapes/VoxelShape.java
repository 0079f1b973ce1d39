package net.minecraft.world.phys.shapes;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.VoxelShape (host program): a full cube or nothing.
public final class VoxelShape {
	public static final VoxelShape EMPTY = new VoxelShape(true), BLOCK = new VoxelShape(false);
	private final boolean empty;

	private VoxelShape(boolean empty) { this.empty = empty; }

	public boolean isEmpty() { return empty; }
}
