package com.alvevo.authcore.client;

// Stand-in for Re:Auth core's com.alvevo.authcore.client.RadialRing (library): radial menu geometry; drawing is a no-op.
import java.util.function.IntUnaryOperator;

import net.minecraft.client.gui.GuiGraphics;

public final class RadialRing {
	private RadialRing() {}

	public static double angleOf(int i, int count) { return -Math.PI / 2 + 2 * Math.PI * i / Math.max(1, count); }

	public static int pick(int count, double mx, double my, double cx, double cy, double deadZone) {
		double dx = mx - cx, dy = my - cy;
		if (count <= 0 || dx * dx + dy * dy < deadZone * deadZone) return -1;
		double step = 2 * Math.PI / count;
		return Math.floorMod((int) Math.round((Math.atan2(dy, dx) + Math.PI / 2) / step), count);
	}

	public static void draw(GuiGraphics g, int cx, int cy, float inner, float outer, int count, IntUnaryOperator color, int hovered, int chosen) {}
}
