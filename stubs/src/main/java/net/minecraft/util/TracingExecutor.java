// Stand-in for the game's TracingExecutor: a thread pool that hands out per-task-name executors.
package net.minecraft.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public record TracingExecutor(ExecutorService service) implements Executor {
    @Override
    public void execute(Runnable task) {
        service.execute(task);
    }

    public Executor forName(String name) {
        return this;
    }
}
