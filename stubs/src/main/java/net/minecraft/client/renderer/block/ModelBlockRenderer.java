package net.minecraft.client.renderer.block;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.block.ModelBlockRenderer: draws nothing.

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
	/**
	 * Does nothing; the game emits the model's quads into buffer.
	 */
	public void renderModel(PoseStack.Pose pose, VertexConsumer buffer, BlockState state, BakedModel model, float r, float g, float b,
			int light, int overlay, ModelData data, RenderType type) {}
}
