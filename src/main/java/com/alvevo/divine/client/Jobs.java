/*
 * Queues client work that runs once after a delay, or once per tick for a set number of ticks, all
 * driven from the post-tick handler. over and later append to one shared list that onTick walks
 * each tick. Losing the level drops every job, and pausing freezes them in place.
 */
package com.alvevo.divine.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Delayed and per-tick client actions, advanced each client tick while a level is loaded and the game is not paused. */
@EventBusSubscriber(modid = "reauthdivine", value = Dist.CLIENT)
final class Jobs {

    private static final List<Job> JOBS = new ArrayList<>();

    private Jobs() {}

    static void over(int delay, int duration, IntConsumer step) {
        JOBS.add(new Job(delay, duration, step));
    }

    static void later(int delay, Runnable action) {
        JOBS.add(new Job(delay, 1, i -> action.run()));
    }

    static void clear() {
        JOBS.clear();
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        if (JOBS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            JOBS.clear();
            return;
        }
        if (mc.isPaused()) return;
        // Walking backwards lets a finished job be removed by index without skipping the job after
        // it.
        for (int i = JOBS.size() - 1; i >= 0; i--) {
            Job job = JOBS.get(i);
            // A delay of 2 skips two ticks, so the step first runs on the third.
            if (job.wait > 0) {
                job.wait--;
                continue;
            }
            try {
                // With duration 3, left goes 3, 2, 1, so the step is called with 0, 1, 2.
                job.step.accept(job.total - job.left);
            } catch (RuntimeException broken) {
                // A throwing step ends its job, and the decrement below then removes it.
                job.left = 0;
            }
            // Even a duration of 0 runs the step once before the job is removed.
            if (--job.left <= 0) JOBS.remove(i);
        }
    }

    private static final class Job {
        int wait;
        int left;
        final int total;
        final IntConsumer step;

        Job(int wait, int duration, IntConsumer step) {
            this.wait = wait;
            this.left = duration;
            this.total = duration;
            this.step = step;
        }
    }
}
