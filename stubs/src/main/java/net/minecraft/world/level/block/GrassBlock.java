package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.GrassBlock (host program): plain.
import net.minecraft.world.level.block.state.BlockBehaviour;

public class GrassBlock extends Block implements BonemealableBlock {
	public GrassBlock(BlockBehaviour.Properties properties) { super(properties); }
}
