package net.minecraft.world.level.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SaplingBlock (host program): plain, no tree growth.
import net.minecraft.world.level.block.state.BlockBehaviour;

public class SaplingBlock extends Block implements BonemealableBlock {
	public SaplingBlock(BlockBehaviour.Properties properties) { super(properties); }
}
