package com.alvevo.divine.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Shared drawing helpers and palette for the Saint Slash HUD.
 */
public final class SaintStyle {

    private SaintStyle() {}

    // ───────────────────────── palette ─────────────────────────
    public static final int FLAME = 0xFFD8352A;
    public static final int SKY = 0xFFA8DCFF;
    public static final int IVORY = 0xFFF4EFE4;
    public static final int GOLD = 0xFFF2CF78;
    public static final int INK = 0xF0070B16;
    public static final int STEEL = 0xFF8A97A8;

    /** Scale a packed ARGB colour's alpha by {@code a} (0..1). */
    public static int alpha(int argb, float a) {
        // >>> avoids sign extension. E.g. INK's alpha 0xF0 = 240 scaled by 0.5 gives 120.
        int base = (argb >>> 24) & 0xFF;
        int na = Mth.clamp(Math.round(base * a), 0, 255);
        return (na << 24) | (argb & 0x00FFFFFF);
    }

    // ───────────────────────── quad/poly soup ─────────────────────────

    /** One convex quad, per-corner colour, gui-flat. Winding is normalised to one direction first. */
    public static void quad(GuiGraphics g, float x1, float y1, float x2, float y2,
                            float x3, float y3, float x4, float y4,
                            int c1, int c2, int c3, int c4) {
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = g.bufferSource().getBuffer(RenderType.gui());
        // shoelace: the sign of the area gives the winding
        float area = x1 * y2 - x2 * y1 + (x2 * y3 - x3 * y2) + (x3 * y4 - x4 * y3) + (x4 * y1 - x1 * y4);
        // A positive area is emitted as 1,4,3,2, so every quad reaches the buffer with one winding
        // whatever the argument order.
        if (area > 0f) {
            vc.addVertex(m, x1, y1, 0).setColor(c1);
            vc.addVertex(m, x4, y4, 0).setColor(c4);
            vc.addVertex(m, x3, y3, 0).setColor(c3);
            vc.addVertex(m, x2, y2, 0).setColor(c2);
        } else {
            vc.addVertex(m, x1, y1, 0).setColor(c1);
            vc.addVertex(m, x2, y2, 0).setColor(c2);
            vc.addVertex(m, x3, y3, 0).setColor(c3);
            vc.addVertex(m, x4, y4, 0).setColor(c4);
        }
    }

    /** Vertical gradient fill over an axis-aligned box — {@code top} colour -> {@code bottom}. */
    public static void gradient(GuiGraphics g, float x0, float y0, float x1, float y1, int top, int bottom) {
        // Corners go down the left, across the bottom and up the right; colours follow as top,
        // bottom, bottom, top.
        quad(g, x0, y0, x0, y1, x1, y1, x1, y0, top, bottom, bottom, top);
    }

    /** A ribbon of constant width {@code thick} from (x0,y0) to (x1,y1), flat colour. */
    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float thick, int c) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = Mth.sqrt(dx * dx + dy * dy);
        // A zero-length line has no direction to offset along and would divide by zero.
        if (len < 1e-4f) return;
        // Unit perpendicular scaled by half the thickness, e.g. dx=10, dy=0, thick=2 gives (0, 1).
        float nx = -dy / len * (thick * 0.5f), ny = dx / len * (thick * 0.5f);
        quad(g, x0 + nx, y0 + ny, x0 - nx, y0 - ny, x1 - nx, y1 - ny, x1 + nx, y1 + ny, c, c, c, c);
    }

    /** A blade drawn out from the centre by {@code drawn}, fading to both tips, with a gold guard. */
    public static void blade(GuiGraphics g, float cx, float y, float half, float drawn, float a) {
        float r = half * Mth.clamp(drawn, 0f, 1f);
        // lo is the same ivory at zero alpha, so each wing fades out towards its tip.
        int hi = alpha(IVORY, a), lo = alpha(IVORY, 0f);
        // one wing each way so each can fade to its tip
        quad(g, cx, y - .8f, cx, y + .8f, cx + r, y + .15f, cx + r, y - .15f, hi, hi, lo, lo);
        quad(g, cx, y - .8f, cx, y + .8f, cx - r, y + .15f, cx - r, y - .15f, hi, hi, lo, lo);
        // guard
        int guard = alpha(GOLD, a);
        // The guard is 2.4 wide and 8 tall, centred on the blade.
        quad(g, cx - 1.2f, y - 4f, cx - 1.2f, y + 4f, cx + 1.2f, y + 4f, cx + 1.2f, y - 4f, guard, guard, guard, guard);
    }

    // ───────────────────────── the Reid grammar ─────────────────────────

    /** A panel with all four corners cut by {@code c}. */
    public static void chamfer(GuiGraphics g, float x0, float y0, float x1, float y1, float c,
                               int top, int bottom) {
        // A full-height middle column plus two side trapezoids whose outer edges are shortened by
        // c, which cuts the corners.
        quad(g, x0 + c, y0, x0 + c, y1, x1 - c, y1, x1 - c, y0, top, bottom, bottom, top);
        quad(g, x0, y0 + c, x0, y1 - c, x0 + c, y1, x0 + c, y0, top, bottom, bottom, top);
        quad(g, x1 - c, y0, x1 - c, y1, x1, y1 - c, x1, y0 + c, top, bottom, bottom, top);
    }

    /** Trace the chamfered outline as 1-wide lines. */
    public static void edge(GuiGraphics g, float x0, float y0, float x1, float y1, float c, int col) {
        line(g, x0 + c, y0, x1 - c, y0, 1f, col);   // top
        line(g, x1 - c, y0, x1, y0 + c, 1f, col);    // top-right notch
        line(g, x1, y0 + c, x1, y1 - c, 1f, col);   // right
        line(g, x1, y1 - c, x1 - c, y1, 1f, col);    // bottom-right notch
        line(g, x1 - c, y1, x0 + c, y1, 1f, col);   // bottom
        line(g, x0 + c, y1, x0, y1 - c, 1f, col);   // bottom-left notch
        line(g, x0, y1 - c, x0, y0 + c, 1f, col);   // left
        line(g, x0, y0 + c, x0 + c, y0, 1f, col);    // top-left notch
    }

    /** The eye glyph — a diamond, sky-coloured top and bottom, darker blue sides. */
    public static void eye(GuiGraphics g, float cx, float cy, float s, float a) {
        int body = alpha(SKY, a), core = alpha(0xFF5E9CC8, a);
        quad(g, cx, cy - s, cx - s * .6f, cy, cx, cy + s, cx + s * .6f, cy, body, core, body, core);
    }

    /**
     * A chamfered cell with a tier-coloured rail on the left. Hovered or lit cells get a red field,
     * an outline and the eye glyph; otherwise only a dim seam along the bottom.
     */
    public static void cell(GuiGraphics g, float x0, float y0, float x1, float y1,
                            boolean hover, boolean on, int accent) {
        // The corner cut is 30% of the height but at most 4, e.g. h=10 gives 3.
        float h = y1 - y0, cut = Math.min(4f, h * 0.30f);
        int top = hover ? 0xE0182235 : 0xD00E1422, bot = hover ? 0xE00C1220 : 0xD0080C16;
        chamfer(g, x0, y0, x1, y1, cut, top, bot);
        // tier-coloured rail along the left edge
        {
            // accent is treated as RGB and forced opaque.
            int tier = 0xFF000000 | accent;
            float rx = x0 + 2f;
            quad(g, rx, y0 + cut, rx, y1 - cut, rx + 2f, y1 - cut, rx + 2f, y0 + cut, tier, tier, tier, tier);
        }
        // idle: one dim bottom seam. Hover/lit: a red field fading out towards the middle, outline and eye.
        if (on || hover) {
            float mid = x0 + (x1 - x0) * 0.5f;
            int hot = alpha(FLAME, on ? 0.45f : 0.22f);
            // Fades to colour 0 (fully transparent) at the cell's midpoint.
            quad(g, x0 + 4f, y0 + 1f, x0 + 4f, y1 - 1f, mid, y1 - 1f, mid, y0 + 1f, hot, hot, 0, 0);
            edge(g, x0, y0, x1, y1, cut, alpha(on ? FLAME : IVORY, 0.8f));
            // The eye sits 6 in from the right edge, at most 4 in size.
            eye(g, x1 - 6f, (y0 + y1) * 0.5f, Math.min(4f, h * 0.28f), 1f);
        } else {
            line(g, x0 + cut, y1, x1 - cut, y1, 1f, alpha(STEEL, 0.35f));
        }
    }
}
