package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.GameRenderer: the particle shader handle.

public class GameRenderer {
	private static final ShaderInstance PARTICLE = new ShaderInstance();

	/**
	 * Never null here; the game's can be null before shaders load.
	 */
	public static ShaderInstance getParticleShader() { return PARTICLE; }
}
