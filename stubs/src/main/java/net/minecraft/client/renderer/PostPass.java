package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.PostPass: one post program.

public class PostPass {
	private final EffectInstance effect;

	public PostPass(String program) { this.effect = new EffectInstance(); }

	public EffectInstance getEffect() { return effect; }
}
