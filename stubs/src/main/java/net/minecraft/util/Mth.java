package net.minecraft.util;

// Stand-in for Minecraft 1.21.1's net.minecraft.util.Mth (host program): plain math helpers.
public final class Mth {
	public static final float PI = (float) Math.PI;
	public static final float DEG_TO_RAD = PI / 180f;
	public static final float RAD_TO_DEG = 180f / PI;

	private Mth() {}

	public static float sin(float a) { return (float) Math.sin(a); }
	public static float cos(float a) { return (float) Math.cos(a); }
	public static float sin(double a) { return (float) Math.sin(a); }
	public static float cos(double a) { return (float) Math.cos(a); }
	public static float sqrt(float f) { return (float) Math.sqrt(f); }
	public static int floor(double d) { return (int) Math.floor(d); }
	public static int floor(float f) { return (int) Math.floor(f); }
	public static int ceil(double d) { return (int) Math.ceil(d); }
	public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
	public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }
	public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
	public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
	public static float lerp(float t, float a, float b) { return a + t * (b - a); }
	public static double lerp(double t, double a, double b) { return a + t * (b - a); }
	public static float wrapDegrees(float d) { float f = d % 360f; if (f >= 180f) f -= 360f; if (f < -180f) f += 360f; return f; }
	public static double wrapDegrees(double d) { double f = d % 360.0; if (f >= 180.0) f -= 360.0; if (f < -180.0) f += 360.0; return f; }
	public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
	public static float abs(float f) { return Math.abs(f); }
}
