package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Block (host program): plain properties and a default state.
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
	private final BlockState defaultState = new BlockState(this, 0);

	public Block(BlockBehaviour.Properties properties) { super(properties); }

	public BlockState defaultBlockState() { return defaultState; }
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
}
