package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.PostPass: one program from one target to another.

import com.mojang.blaze3d.pipeline.RenderTarget;

public class PostPass {
	private final EffectInstance effect;
	public final RenderTarget in, out;

	public PostPass(String program, RenderTarget in, RenderTarget out) { this.effect = new EffectInstance(program); this.in = in; this.out = out; }

	public EffectInstance getEffect() { return effect; }
}
