package net.minecraft.client.particle;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.particle.ParticleRenderType: how a particle sheet begins drawing (it draws nothing).

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
	ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = (tess, tm) -> tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);

	BufferBuilder begin(Tesselator tess, TextureManager textures);
}
