/*
 * Holds only a block and an integer age, and reads every other answer straight from the block's
 * properties rather than from per-state values.
 */
package net.minecraft.world.level.block.state;

// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockState (host program): a block plus its age.
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
	private final Block block;
	public final int age;

	public BlockState(Block block, int age) {
		this.block = block;
		this.age = age;
	}

	private BlockBehaviour.Properties p() { return block.properties(); }
	public Block getBlock() { return block; }
	public boolean is(Block b) { return block == b; }
	public boolean is(TagKey<Block> tag) { ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block); return id != null && tag.contains(id); }
	public boolean isAir() { return p().air; }
	/**
	 * Always false here, even for blocks that have block entities in the game.
	 */
	public boolean hasBlockEntity() { return false; }
	public FluidState getFluidState() { return (p().fluid == null ? Fluids.EMPTY : p().fluid).defaultFluidState(); }
	public VoxelShape getCollisionShape(Level level, BlockPos pos) { return p().collision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
	public boolean isSolidRender(Level level, BlockPos pos) { return p().solid; }
	public float getDestroySpeed(Level level, BlockPos pos) { return p().destroyTime; }
	public MapColor getMapColor(Level level, BlockPos pos) { return p().color; }
	public SoundType getSoundType() { return p().sound; }
	public RenderShape getRenderShape() { return p().air || p().fluid != null ? RenderShape.INVISIBLE : RenderShape.MODEL; }
	public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { block.randomTick(this, level, pos, random); }
	@Override public String toString() { return "BlockState{" + BuiltInRegistries.BLOCK.getKey(block) + (age > 0 ? ",age=" + age : "") + "}"; }
}
