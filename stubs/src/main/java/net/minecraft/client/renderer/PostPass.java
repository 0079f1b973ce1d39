package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.PostPass: one post program.

import java.io.IOException;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostPass {
	private final EffectInstance effect;

	/**
	 * Unlike the game's pass, keeps no targets.
	 */
	public PostPass(ResourceManager resources, String program) throws IOException { this.effect = new EffectInstance(resources, program); }

	public EffectInstance getEffect() { return effect; }
}
