package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.GameRenderer: the main camera and the particle shader handle.

import net.minecraft.client.Camera;

public class GameRenderer {
	private static final ShaderInstance PARTICLE = new ShaderInstance("particle");
	private final Camera mainCamera = new Camera();

	public static ShaderInstance getParticleShader() { return PARTICLE; }
	public Camera getMainCamera() { return mainCamera; }
}
