package com.ralvozo.android.util.concurrency;

import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Core and maximum size are equal, so at most size threads run and all other work waits in the
 * deque.
 */
public class LIFOExecutor<T extends Runnable> extends ThreadPoolExecutor {

    public LIFOExecutor(int size) {
        super(size, size, 0, TimeUnit.MILLISECONDS, new LIFOBlockingDeque<Runnable>());
    }

    /**
     * execute now move it to the last so it is at the front on the deque
     */
    @Override
    public void execute(Runnable runnable) {
        // Removing first means a runnable that is already queued is requeued instead of being held
        // twice.
        remove(runnable);
        super.execute(runnable);
    }

    /**
     * execute if there is a free thread otherwise add to the end to the LIFOBlockingDeque
     */
    public void executeLast(Runnable runnable) {
        @SuppressWarnings("unchecked")
        LIFOBlockingDeque<Runnable> queue = (LIFOBlockingDeque<Runnable>) getQueue();
        // A runnable already queued stays where it is and is not added again.
        if (!queue.contains(runnable)) {
            // Goes through execute only while a thread is idle or another can still be started;
            // otherwise the runnable is appended at the end of the deque.
            if (getActiveCount() < getCorePoolSize()) {
                execute(runnable);
            } else {
                queue.addLast(runnable);
            }
        }
    }

    /**
     * Submit the task for later execution, if there is a free thread the task
     * will be executed immediately
     * 
     * @return a future representing pending completion
     * @throws RejectedExecutionException if the task cannot be scheduled for execution
     * @throws NullPointerException if command is null
     */
    public Future<?> submitLast(Runnable command) {
        if (command == null) {
            throw new NullPointerException();
        }
        // The queue holds this FutureTask wrapper, not command itself; its result is always null.
        RunnableFuture<Object> ftask = newTaskFor(command, null);
        executeLast(ftask);
        return ftask;
    }
}
