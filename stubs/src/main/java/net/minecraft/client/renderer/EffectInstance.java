package net.minecraft.client.renderer;

// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.EffectInstance: a post program whose uniforms keep their values.

import com.mojang.blaze3d.shaders.Uniform;
import java.util.HashMap;
import java.util.Map;

public class EffectInstance {
	public final Map<String, Uniform> uniforms = new HashMap<>();

	public Uniform getUniform(String name) { return uniforms.computeIfAbsent(name, n -> new Uniform()); }
}
