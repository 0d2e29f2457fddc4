/*
 * Fixed-size thread pool, with core and maximum both numThreads and zero keep-alive, whose pending
 * work is held in a LIFOBlockingDeque. Resubmitting a command that is still queued removes the
 * queued copy first.
 */
package com.ralvozo.android.network;

import com.ralvozo.android.util.concurrency.LIFOBlockingDeque;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LIFOExecutor<T extends Runnable> extends ThreadPoolExecutor {

    public LIFOExecutor(int numThreads) {
        super(numThreads, numThreads, 0L, TimeUnit.MILLISECONDS, new LIFOBlockingDeque<Runnable>());
    }

    public LIFOExecutor(int numThreads, ThreadFactory threadFactory) {
        super(numThreads, numThreads, 0L, TimeUnit.MILLISECONDS, new LIFOBlockingDeque<Runnable>(), threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // contains and remove use equals, so a queued task equal to this command is dropped and
        // then submitted again through the usual path.
        if (getQueue().contains(command)) {
            getQueue().remove(command);
        }
        super.execute(command);
    }
}
