package com.alvevo.herogenesis.ability;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/**
 * Server-side tick scheduler for time-based ability effects (delayed hits, timed waves, durations).
 * Tasks run on the server tick; nothing here touches the client.
 */
public final class EffectScheduler {

    /**
     * The sealed hierarchy means only delayed and repeating tasks exist. run() is called only once
     * ticksUntilRun has reached zero or below.
     */
    private abstract static sealed class Task permits DelayedTask, RepeatingTask {
        long ticksUntilRun;

        Task(int delayTicks) {
            // The counter is decremented before the check, so a delay of 1 or less runs on the
            // next server tick, never during the call that schedules it.
            this.ticksUntilRun = delayTicks;
        }

        /** @return true if the task should be removed */
        abstract boolean run();
    }

    private static final class DelayedTask extends Task {
        private final Runnable action;

        DelayedTask(int delayTicks, Runnable action) {
            super(delayTicks);
            this.action = action;
        }

        @Override
        boolean run() {
            action.run();
            return true;
        }
    }

    private static final class RepeatingTask extends Task {
        private final int intervalTicks;
        private final int totalRuns;
        private final IntConsumer action;
        private int runsDone;

        RepeatingTask(int delayTicks, int intervalTicks, int totalRuns, IntConsumer action) {
            super(delayTicks);
            // The interval is clamped to at least 1 so a repeating task can never run twice in the
            // same tick.
            this.intervalTicks = Math.max(1, intervalTicks);
            this.totalRuns = totalRuns;
            this.action = action;
        }

        @Override
        boolean run() {
            action.accept(runsDone);
            runsDone++;
            if (runsDone >= totalRuns) {
                return true;
            }
            // The counter is reset to the interval, and the next tick's decrement counts toward
            // it, so intervalTicks = 4 runs on every fourth tick.
            ticksUntilRun = intervalTicks;
            return false;
        }
    }

    private static final List<Task> tasks = new ArrayList<>();
    private static final List<Task> pendingAdds = new ArrayList<>();
    private static boolean ticking;

    private EffectScheduler() {
    }

    public static void register() {
        TickEvent.ServerTickEvent.Post.BUS.addListener(EffectScheduler::onServerTick);
        ServerStoppedEvent.BUS.addListener(EffectScheduler::onServerStopped);
    }

    /** Runs the action once, {@code delayTicks} server ticks from now. */
    public static void schedule(int delayTicks, Runnable action) {
        add(new DelayedTask(delayTicks, action));
    }

    /**
     * Runs the action {@code times} times, starting {@code delayTicks} from now, one run per
     * {@code intervalTicks}. The action receives the zero-based run index.
     */
    public static void repeat(int delayTicks, int intervalTicks, int times, IntConsumer action) {
        // A count of zero or less schedules nothing, so the action is never called.
        if (times <= 0) {
            return;
        }
        add(new RepeatingTask(delayTicks, intervalTicks, times, action));
    }

    private static void add(Task task) {
        // A task scheduled from inside a running task is held back until the iteration ends;
        // adding to tasks directly would break the live iterator.
        if (ticking) {
            pendingAdds.add(task);
        } else {
            tasks.add(task);
        }
    }

    private static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        ticking = true;
        try {
            Iterator<Task> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Task task = iterator.next();
                task.ticksUntilRun--;
                // Run tasks whose delay has elapsed; finished ones are dropped.
                if (task.ticksUntilRun <= 0 && task.run()) {
                    iterator.remove();
                }
            }
        } finally {
            ticking = false;
            tasks.addAll(pendingAdds);
            pendingAdds.clear();
        }
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Pending work is dropped when the server stops so tasks do not carry over into the next
        // server started in the same JVM.
        tasks.clear();
        pendingAdds.clear();
        ChronoFreezeTracker.clear();
    }
}
