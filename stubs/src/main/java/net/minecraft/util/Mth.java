/*
 * sin and cos are exact here, where the game reads a lookup table, so results can differ slightly.
 */
package net.minecraft.util;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.Mth (host program): plain math helpers.
public final class Mth {
	public static final float PI = (float) Math.PI;
	public static final float DEG_TO_RAD = PI / 180f;

	public static float sin(float a) { return (float) Math.sin(a); }
	public static float cos(float a) { return (float) Math.cos(a); }
	public static float sqrt(float f) { return (float) Math.sqrt(f); }
	public static int floor(double d) { return (int) Math.floor(d); }
	public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
	public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
	public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
	public static float lerp(float t, float a, float b) { return a + t * (b - a); }
	public static double lerp(double t, double a, double b) { return a + t * (b - a); }
	public static float wrapDegrees(float d) { float f = d % 360f; if (f >= 180f) f -= 360f; if (f < -180f) f += 360f; return f; }
	public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
}
