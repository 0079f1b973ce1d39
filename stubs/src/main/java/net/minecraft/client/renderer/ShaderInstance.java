package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.ShaderInstance: a named shader program (nothing compiled).
public class ShaderInstance {
	public final String name;

	public ShaderInstance(String name) { this.name = name; }
}
