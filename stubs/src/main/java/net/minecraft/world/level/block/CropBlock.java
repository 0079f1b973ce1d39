/*
 * Ages a crop one step on every random tick, with none of the game's light or chance checks.
 */
package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.CropBlock (host program): ages 0..7, one step per random tick.
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block implements BonemealableBlock {
	private final BlockState[] ages = new BlockState[getMaxAge() + 1];

	public CropBlock(BlockBehaviour.Properties properties) { super(properties); }

	public int getMaxAge() { return 7; }
	public boolean isMaxAge(BlockState state) { return state.age >= getMaxAge(); }

	public BlockState getStateForAge(int age) {
		if (age == 0) return defaultBlockState();
		if (ages[age] == null) ages[age] = new BlockState(this, age);
		return ages[age];
	}

	@Override public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (!isMaxAge(state)) level.setBlock(pos, getStateForAge(state.age + 1), 2);
	}
}
