/*
 * Ages every random tick with no light check and no fruit.
 */
package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.StemBlock (host program): ages 0..7 per random tick, no fruit.
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StemBlock extends Block implements BonemealableBlock {
	public StemBlock(BlockBehaviour.Properties properties) { super(properties); }

	@Override public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (state.age < 7) level.setBlock(pos, new BlockState(this, state.age + 1), 2);
	}
}
