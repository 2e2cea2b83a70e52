// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final String name;
    private final Queue<R> pendingRunnables = new ConcurrentLinkedQueue<>();

    protected BlockableEventLoop(String name) { this.name = name; }

    protected abstract R wrapRunnable(Runnable runnable);
    protected abstract boolean shouldRun(R task);
    protected abstract Thread getRunningThread();

    public String name() { return name; }
    public boolean isSameThread() { return Thread.currentThread() == getRunningThread(); }
    public int getPendingTasksCount() { return pendingRunnables.size(); }
    public void tell(R task) { pendingRunnables.add(task); LockSupport.unpark(getRunningThread()); }

    @Override public void execute(Runnable runnable) {
        if (isSameThread()) runnable.run();
        else tell(wrapRunnable(runnable));
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        return isSameThread() ? CompletableFuture.completedFuture(task.get()) : CompletableFuture.supplyAsync(task, this);
    }

    public CompletableFuture<Void> submit(Runnable task) { return submit(() -> { task.run(); return null; }); }

    public boolean pollTask() {
        R task = pendingRunnables.peek();
        if (task == null || !shouldRun(task)) return false;
        // Runs the task directly, so its exception reaches the caller, while the real loop runs it
        // through doRunTask, which catches and logs it.
        pendingRunnables.remove().run();
        return true;
    }

    public void runAllTasks() { while (pollTask()) { } }

    public void managedBlock(BooleanSupplier done) {
        while (!done.getAsBoolean()) if (!pollTask()) LockSupport.parkNanos(100_000L);
    }
}
