// Stand-in for the game's Util: the shared worker pools.
package net.minecraft.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {
    /**
     * A fixed pool here; the game builds its main worker pool as a fork-join pool.
     */
    private static final TracingExecutor BACKGROUND = new TracingExecutor(Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() - 1), daemonThreads("Worker-Main-")));
    private static final TracingExecutor IO = new TracingExecutor(Executors.newCachedThreadPool(daemonThreads("IO-Worker-")));

    private static ThreadFactory daemonThreads(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return task -> {
            Thread thread = new Thread(task, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static TracingExecutor backgroundExecutor() {
        return BACKGROUND;
    }

    public static TracingExecutor nonCriticalIoPool() {
        return IO;
    }
}
