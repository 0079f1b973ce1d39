package net.minecraft.client.renderer.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.block.BlockRenderDispatcher: draws nothing, keeps the block states it was asked to draw.

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
	private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

	public ModelBlockRenderer getModelRenderer() { return modelRenderer; }

	public final java.util.List<BlockState> rendered = new java.util.ArrayList<>();

	/**
	 * Only records the state; the game renders the block's model here.
	 */
	public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay, ModelData data, RenderType type) { rendered.add(state); }
}
