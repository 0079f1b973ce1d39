/*
 * Maps each effect particle type name to a fixed set of drawing and motion parameters, which the
 * static block fills once into a table keyed by name. of looks a type up and falls back to glow.
 * flat answers from its own set which types lie against a surface.
 */
package com.alvevo.divine.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The shape and motion an effect particle type is drawn with, in one line each.
 */
record Look(boolean additive, int life, int lifeVar, float size, float sizeEnd,
            float gravity, float drag, float spin, int fadeIn, float fadeOutAt,
            boolean animate, boolean align, boolean physics, float sway) {

    /**
     * Holds the 29 entries put below. Only the private put writes to it, so its contents are fixed
     * once the class loads.
     */
    private static final Map<String, Look> ALL = new HashMap<>();

    static {
        // Arguments follow the component order. Here additive is true, life 14 with lifeVar 4,
        // size 0.90 and sizeEnd 1.30, gravity 0, drag 0.90, spin 0, fadeIn 3 and fadeOutAt 0.40;
        // animate, align and physics are false and sway is 0.
        put("glow", new Look(true, 14, 4, 0.90f, 1.30f, 0f, 0.90f, 0f, 3, 0.40f, false, false, false, 0f));
        // Mote is one of seven types with a nonzero sway, with ember, feather, leaf, petal, flame
        // and bubble. It is also one of five with a negative gravity value.
        put("mote", new Look(true, 26, 12, 0.12f, 0.06f, -0.02f, 0.96f, 0f, 3, 0.50f, false, false, false, 0.004f));
        put("sparkle", new Look(true, 14, 6, 0.22f, 0.05f, 0f, 0.90f, 0.05f, 2, 0.30f, true, false, false, 0f));
        // Align is true only for streak, line, speedline, gust and wisp.
        put("streak", new Look(true, 12, 4, 0.90f, 0.90f, 0f, 0.93f, 0f, 2, 0.50f, true, true, false, 0f));
        put("swirl", new Look(true, 16, 4, 0.50f, 1.30f, 0f, 0.92f, 0.28f, 2, 0.40f, true, false, false, 0f));
        put("ring", new Look(true, 12, 2, 0.30f, 2.30f, 0f, 1.0f, 0f, 1, 0.30f, true, false, false, 0f));
        put("slash", new Look(true, 8, 1, 1.50f, 1.50f, 0f, 1.0f, 0f, 0, 0.50f, true, false, false, 0f));
        put("ember", new Look(true, 22, 10, 0.20f, 0.04f, -0.03f, 0.95f, 0f, 2, 0.40f, true, false, false, 0.006f));
        put("feather", new Look(true, 44, 16, 0.32f, 0.20f, -0.006f, 0.97f, 0.035f, 5, 0.50f, true, false, false, 0.012f));
        put("bolt", new Look(true, 5, 2, 0.90f, 0.90f, 0f, 1.0f, 0f, 0, 0.40f, true, false, false, 0f));
        put("ray", new Look(true, 18, 4, 1.60f, 2.80f, 0f, 1.0f, 0.02f, 3, 0.30f, true, false, false, 0f));
        put("spark", new Look(true, 7, 3, 0.28f, 0.04f, 0.30f, 0.85f, 0f, 0, 0.20f, true, false, false, 0f));
        put("line", new Look(true, 9, 3, 1.30f, 1.30f, 0f, 0.95f, 0f, 1, 0.40f, true, true, false, 0f));
        put("speedline", new Look(true, 6, 2, 1.70f, 2.20f, 0f, 1.0f, 0f, 1, 0.40f, true, true, false, 0f));
        // Drop, blood and shard are the only types with physics set, and all three carry a gravity
        // near 1.
        put("drop", new Look(false, 22, 8, 0.12f, 0.10f, 1.0f, 0.98f, 0f, 0, 0.70f, false, false, true, 0f));
        put("leaf", new Look(false, 44, 16, 0.20f, 0.18f, 0.05f, 0.96f, 0.05f, 2, 0.60f, false, false, false, 0.014f));
        put("blood", new Look(false, 26, 10, 0.14f, 0.10f, 0.9f, 0.98f, 0f, 0, 0.70f, false, false, true, 0f));
        put("shard", new Look(false, 28, 10, 0.17f, 0.14f, 1.0f, 0.98f, 0.12f, 0, 0.70f, false, false, true, 0f));
        put("puff", new Look(false, 22, 6, 0.50f, 1.20f, 0f, 0.86f, 0.02f, 1, 0.50f, true, false, false, 0f));
        put("dust", new Look(false, 18, 6, 0.20f, 0.12f, 0.12f, 0.90f, 0.04f, 0, 0.50f, true, false, false, 0f));
        put("cloud", new Look(false, 30, 10, 0.50f, 0.95f, 0f, 0.90f, 0f, 3, 0.50f, true, false, false, 0f));
        put("petal", new Look(false, 44, 16, 0.20f, 0.17f, 0.03f, 0.97f, 0.06f, 3, 0.60f, true, false, false, 0.014f));
        put("ripple", new Look(true, 22, 6, 0.25f, 2.00f, 0f, 1.0f, 0f, 1, 0.35f, true, false, false, 0f));
        put("crack", new Look(false, 60, 10, 1.60f, 1.70f, 0f, 1.0f, 0f, 1, 0.75f, false, false, false, 0f));
        put("flame", new Look(true, 16, 6, 0.45f, 0.15f, -0.06f, 0.94f, 0f, 1, 0.55f, true, false, false, 0.005f));
        put("gust", new Look(true, 10, 3, 1.10f, 1.40f, 0f, 0.92f, 0f, 1, 0.45f, true, true, false, 0f));
        put("arc", new Look(true, 9, 1, 3.00f, 3.20f, 0f, 1.0f, 0f, 0, 0.55f, true, false, false, 0f));
        put("wisp", new Look(false, 8, 3, 0.80f, 0.70f, 0f, 0.90f, 0f, 1, 0.35f, true, true, false, 0f));
        put("bubble", new Look(false, 26, 10, 0.22f, 0.25f, -0.012f, 0.97f, 0f, 2, 0.80f, true, false, false, 0.006f));
    }

    private static void put(String name, Look look) { ALL.put(name, look); }

    /** Types drawn lying flat against the surface they land on, rather than facing us. */
    private static final Set<String> FLAT = Set.of("ripple", "crack");

    /**
     * Membership here does not depend on the table. A null name throws, since Set.of sets reject
     * null in contains.
     */
    static boolean flat(String name) { return FLAT.contains(name); }

    /** The look for a type, falling back to "glow" for unknown names. */
    static Look of(String name) {
        Look look = ALL.get(name);
        // Unknown names get the glow entry, and so does null, which HashMap.get accepts. If glow
        // were taken out of the table, unknown names would yield null.
        return look != null ? look : ALL.get("glow");
    }
}
