package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.ShaderInstance: a shader program (nothing compiled).
public class ShaderInstance {
}
