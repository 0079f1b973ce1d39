package com.alvevo.divine;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reflection bridge to the optional Re:Magic mod's {@code ManaApi}. Resolves the class
 * once on first use; when absent every method harmlessly returns zero.
 */
final class MagicLink {
    private static Method mana, capacity, take, give;
    /**
     * Set before the lookup, so a missing class is searched for only once and later calls reuse
     * that result.
     */
    private static boolean tried;

    private MagicLink() {}

    static boolean present() {
        if (!tried) {
            tried = true;
            try {
                Class<?> api = Class.forName("com.alvevo.remagic.api.ManaApi");
                mana = api.getMethod("mana", ServerPlayer.class);
                capacity = api.getMethod("capacity", ServerPlayer.class);
                take = api.getMethod("take", ServerPlayer.class, float.class);
                give = api.getMethod("give", ServerPlayer.class, float.class);
            } catch (ReflectiveOperationException absent) {
                // Only mana is cleared because present() tests only mana, so a partial lookup
                // (mana found, a later method missing) still reports the API as absent.
                mana = null;
            }
        }
        return mana != null;
    }

    // Resolve the API before reading the method field, so the first call does not see null.
    static float mana(ServerPlayer p) {
        return present() ? call(mana, p) : 0f;
    }

    static float capacity(ServerPlayer p) {
        return present() ? call(capacity, p) : 0f;
    }

    static float take(ServerPlayer p, float amount) {
        return present() ? call(take, p, amount) : 0f;
    }

    static void give(ServerPlayer p, float amount) {
        if (present()) call(give, p, amount);
    }

    private static float call(Method m, Object... args) {
        if (!present()) return 0f;
        try {
            Object result = m.invoke(null, args);
            // Any result that is not a Float, including null, reads as zero.
            return result instanceof Float f ? f : 0f;
        } catch (ReflectiveOperationException e) {
            DivineMod.LOGGER.warn("[Divine] Re:Magic mana call failed: {}", e.toString());
            return 0f;
        }
    }
}
