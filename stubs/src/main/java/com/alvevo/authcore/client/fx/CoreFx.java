package com.alvevo.authcore.client.fx;

// Stand-in for Re:Auth core's com.alvevo.authcore.client.fx.CoreFx (library, renderer side): draws nothing, never takes over.
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class CoreFx {
	public static boolean cinematic = true, worldEffects = false;

	private CoreFx() {}

	public static final class State { public float bloom, bloomRadius; }
	public record Pass() {}
	@FunctionalInterface
	public interface Frame { void frame(float t, State s, List<Pass> passes); }

	public static boolean cinematic() { return cinematic; }
	public static boolean worldEffects() { return worldEffects; }
	public static float partial() { return 0f; }
	public static boolean play(int ticks, Frame frame) { return false; }
	public static boolean sustain(String id, Frame frame) { return false; }
	public static Pass cloudPass(Vec3 at, float radius, float height, float density, int rgb) { return new Pass(); }
	public static Pass trailPass(List<Vec3> pts, float[] widths, float width, int rgb, float glow, float alpha, float head, float taper) { return new Pass(); }
	public static Pass windPass(List<Vec3> pts, float width, float speed, float turbulence, int rgb, float glow, float budget, float alpha) { return new Pass(); }
	public static boolean windHeld(String id, List<Vec3> pts, float width, float speed, float turbulence, int rgb, float glow, float budget) { return false; }
	public static boolean refraction(String id, Entity e, float strength, int rgb, float tint) { return false; }
	public static boolean trail(List<Vec3> pts, float width, int rgb, float glow, int ticks) { return false; }
	public static boolean ring(Vec3 at, float radius, int rgb, float strength, int ticks) { return false; }
	public static boolean shockwave(Vec3 at, float radius, int rgb, float strength, int ticks) { return false; }
	public static boolean quake(Vec3 at, float radius, int rgb, float strength, int ticks) { return false; }
	public static boolean pillar(Vec3 at, float radius, float height, int rgb, float strength, int ticks) { return false; }
	public static boolean impact(int kind, int strength, Vec3 at) { return false; }
	public static boolean shake(Vec3 at, float strength, int ticks) { return false; }
	public static boolean shake(float strength) { return false; }
	public static boolean flash(int rgb, float strength, int ticks) { return false; }
	public static boolean burn(int rgb, float strength, int ticks) { return false; }
	public static boolean vignette(int rgb, float strength, int ticks) { return false; }
	public static boolean bloom(float strength, int ticks) { return false; }
	public static boolean aberration(float strength, int ticks) { return false; }
	public static boolean zoomBlur(float strength, int ticks) { return false; }
	public static boolean desaturate(float strength, int ticks) { return false; }
	public static boolean grade(float contrast, float warmth, int ticks) { return false; }
	public static boolean speedLines(float strength, int rgb, int ticks) { return false; }
	public static boolean freeze(int ticks) { return false; }
}
