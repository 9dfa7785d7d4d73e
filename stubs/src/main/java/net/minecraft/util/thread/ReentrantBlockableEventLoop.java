// Stand-in for the game's ReentrantBlockableEventLoop: a task queue run by the thread that owns the loop.
package net.minecraft.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReentrantBlockableEventLoop<R extends Runnable> implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReentrantBlockableEventLoop.class);
    private final String name;
    private final boolean propagatesCrashes;
    private final LinkedBlockingQueue<R> pendingRunnables = new LinkedBlockingQueue<>();
    private volatile Thread runningThread = Thread.currentThread();

    public ReentrantBlockableEventLoop(String name, boolean propagatesCrashes) {
        this.name = name;
        this.propagatesCrashes = propagatesCrashes;
    }

    /** The thread that runs the queued tasks; the creating thread unless a subclass binds another. */
    protected Thread getRunningThread() {
        return runningThread;
    }

    protected void setRunningThread(Thread thread) {
        this.runningThread = thread;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == getRunningThread();
    }

    @SuppressWarnings("unchecked")
    protected R wrapRunnable(Runnable runnable) {
        return (R) runnable;
    }

    @Override
    public void execute(Runnable runnable) {
        pendingRunnables.add(wrapRunnable(runnable));
    }

    public boolean pollTask() {
        R task = pendingRunnables.poll();
        if (task == null) {
            return false;
        }
        doRunTask(task);
        return true;
    }

    public void runAllTasks() {
        while (pollTask()) {
        }
    }

    /** Runs queued tasks on this thread until isDone holds, sleeping briefly while the queue is empty. */
    public void managedBlock(BooleanSupplier isDone) {
        while (!isDone.getAsBoolean()) {
            if (!pollTask()) {
                waitForTasks();
            }
        }
    }

    /** Waits up to 10 ms for a task and runs it if one comes. */
    public void waitForTasks() {
        try {
            R task = pendingRunnables.poll(10, TimeUnit.MILLISECONDS);
            if (task != null) {
                doRunTask(task);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected void doRunTask(R task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            if (propagatesCrashes) {
                throw e;
            }
            LOGGER.error("Error executing task on {}", name, e);
        }
    }
}
