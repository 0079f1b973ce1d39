package com.alvevo.divine;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * One-shot delayed effects, counted down and run off the server tick.
 */
@EventBusSubscriber(modid = "reauthdivine")
public final class Later {
    private Later() {}

    /**
     * Record components are final; the one-element array lets the countdown shrink in place.
     */
    private record Task(int[] left, Runnable action) {}
    private static final java.util.List<Task> TASKS = new java.util.ArrayList<>();

    /** Run the action after the delay; a zero delay runs it on the spot. */
    public static void run(int ticks, Runnable action) {
        // Zero or less runs now, on the caller's thread.
        if (ticks <= 0) { action.run(); return; }
        TASKS.add(new Task(new int[]{ticks}, action));
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (TASKS.isEmpty()) return;
        var due = new java.util.ArrayList<Task>();
        // Due tasks are only collected here and run afterwards, so an action may schedule new
        // tasks without touching the list mid-iteration. A delay of 1 runs on the next tick.
        TASKS.removeIf(t -> {
            if (--t.left()[0] > 0) return false;
            due.add(t);
            return true;
        });
        for (var t : due) {
            try { t.action().run(); }
            catch (RuntimeException ex) {
                // A scheduled effect must never take the tick with it.
                DivineMod.LOGGER.warn("[Divine] a delayed effect failed", ex);
            }
        }
    }

    @SubscribeEvent
    public static void onStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) { TASKS.clear(); }
}
