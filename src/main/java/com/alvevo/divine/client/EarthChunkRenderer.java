/*
 * Renders an EarthChunk entity as the block model of its state, tumbling it about the block's
 * centre while in POP mode.
 */
package com.alvevo.divine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.divine.EarthChunk;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws an earth chunk as its block state; in mode 2 it tumbles around its
 * centre.
 */
public final class EarthChunkRenderer extends EntityRenderer<EarthChunk> {
    public EarthChunkRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.4f;
    }

    @Override
    public void render(EarthChunk chunk, float yaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        BlockState state = chunk.state();
        // Other shapes draw nothing at all, not even the base renderer's extras.
        if (state.getRenderShape() != RenderShape.MODEL) return;
        pose.pushPose();
        if (chunk.mode() == EarthChunk.POP) {
            float age = chunk.age() + partialTick;
            // The entity id seeds each chunk's tumble: sin and cos of it split up to 6 degrees per
            // tick between the X and Z axes, and partialTick smooths the spin between ticks.
            double seed = chunk.getId();
            // Raising the pivot half a block before rotating, and lowering it after, turns the
            // chunk about its middle rather than its base.
            pose.translate(0, 0.5f, 0);
            pose.mulPose(Axis.XP.rotationDegrees(Mth.sin((float) seed) * age * 6f));
            pose.mulPose(Axis.ZP.rotationDegrees(Mth.cos((float) seed) * age * 6f));
            pose.translate(0, -0.5f, 0);
        }
        // renderSingleBlock draws from the block's corner, so this centres the block on the
        // entity's position in X and Z.
        pose.translate(-0.5, 0, -0.5);
        Minecraft.getInstance().getBlockRenderer()
                .renderSingleBlock(state, pose, buffers, light, OverlayTexture.NO_OVERLAY,
                        ModelData.EMPTY, null);
        pose.popPose();
        super.render(chunk, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(EarthChunk chunk) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
