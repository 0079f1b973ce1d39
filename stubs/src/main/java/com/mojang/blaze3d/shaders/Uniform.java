package com.mojang.blaze3d.shaders;

// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.shaders.Uniform (renderer): keeps the values it was set to.
public class Uniform {
	public float[] values = new float[0];

	public void set(float v) { values = new float[] {v}; }
	public void set(float a, float b, float c) { values = new float[] {a, b, c}; }
}
