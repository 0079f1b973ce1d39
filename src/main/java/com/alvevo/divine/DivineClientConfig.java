/*
 * Builds a client-side NeoForge config spec that controls how much of each protection's visuals is
 * drawn: particle amount, auras for self and others within a range, screen effects, wall-run
 * camera tilt, Judgement name labels and the first-person sword. All values are defined in one
 * static block, and SPEC is built last. flag and density read values but return a fallback while
 * the config is not yet loaded.
 */
package com.alvevo.divine;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-only settings for how much of each protection's visuals is shown.
 */
public final class DivineClientConfig {

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue PARTICLE_DENSITY;
    public static final ModConfigSpec.BooleanValue AURAS;
    public static final ModConfigSpec.BooleanValue OTHERS_AURAS;
    public static final ModConfigSpec.BooleanValue SPEED_LINES;
    public static final ModConfigSpec.BooleanValue SCREEN_FLASH;
    public static final ModConfigSpec.BooleanValue WALLRUN_TILT;
    public static final ModConfigSpec.DoubleValue WALLRUN_TILT_DEGREES;
    public static final ModConfigSpec.BooleanValue JUDGEMENT_NAMES;
    public static final ModConfigSpec.DoubleValue AURA_RANGE;
    public static final ModConfigSpec.BooleanValue FIRST_PERSON_SWORD;

    static {
        // The order of the define calls sets the order of entries in the file, so auraRange sits
        // before speedLines despite the field order.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        PARTICLE_DENSITY = b
                .comment("How many particles every effect makes. 0 = none, 1 = as designed, 2 = twice as many.")
                .defineInRange("particleDensity", 1.0, 0.0, 3.0);
        AURAS = b
                .comment("The small standing look of every protection (motes, wind lines, earth plates...).")
                .define("auras", true);
        OTHERS_AURAS = b
                .comment("Show other players' standing looks too (off = only your own).")
                .define("othersAuras", true);
        AURA_RANGE = b
                .comment("Players further than this many blocks show no standing look.")
                .defineInRange("auraRange", 40.0, 4.0, 256.0);
        SPEED_LINES = b
                .comment("The speed lines of a long run.")
                .define("speedLines", true);
        SCREEN_FLASH = b
                .comment("The light that crosses the screen when a protection wakes or the Phoenix rises (a post shader).")
                .define("screenFlash", true);
        WALLRUN_TILT = b
                .comment("The camera leans into the wall during a wall-run.")
                .define("wallrunTilt", true);
        WALLRUN_TILT_DEGREES = b
                .comment("How far it leans.")
                .defineInRange("wallrunTiltDegrees", 12.0, 0.0, 45.0);
        JUDGEMENT_NAMES = b
                .comment("Judgement writes the names it reads over the judged person's head (for you only).")
                .define("judgementNames", true);
        FIRST_PERSON_SWORD = b
                .comment("In first person, the held sword shows (and swings) while the Dragon Sword's moves play.",
                        "Off = as before: the two-handed grip takes the sword, which is not drawn from your own eyes.")
                .define("firstPersonSword", true);
        // Built after every define call, because values defined after build would not belong to
        // SPEC.
        SPEC = b.build();
    }

    private DivineClientConfig() {
    }

    /**
     * get throws IllegalStateException before the config loads, so each caller passes the default
     * it wants during that window.
     */
    public static boolean flag(ModConfigSpec.BooleanValue v, boolean fallback) {
        try {
            return v.get();
        } catch (IllegalStateException notLoaded) {
            return fallback; // before the configs are loaded
        }
    }

    /**
     * Falls back to 1.0, the as-designed density, until the config is loaded.
     */
    public static double density() {
        try {
            return PARTICLE_DENSITY.get();
        } catch (IllegalStateException notLoaded) {
            return 1.0; // before the configs are loaded
        }
    }
}
