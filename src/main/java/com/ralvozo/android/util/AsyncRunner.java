/*
 * Runs an AsyncOperation's doInBackground on a pool thread, then posts its result to runOnUiThread
 * through a Handler bound to the main Looper. The execute and submit pairs wrap the same two-step
 * runnable; submit also returns a Future. The default executor and the handler are created lazily
 * on first use and shared by all callers, and the executor can be swapped with setExecutorForTest.
 */
package com.ralvozo.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncRunner {

    private static ThreadPoolExecutor DEFAULT_EXECUTOR;
    private static Handler sMainHandler;

    public static <T> void execute(final AsyncOperation<T> operation) {
        execute(operation, getDefaultExecutor());
    }

    public static <T> void execute(final AsyncOperation<T> operation, final ThreadPoolExecutor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and runOnUiThread is not called.
                final T result = operation.doInBackground();

                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        operation.runOnUiThread(result);
                    }
                });
            }
        });
    }

    public static <T> Future<?> submit(final AsyncOperation<T> operation) {
        return submit(operation, getDefaultExecutor());
    }

    public static <T> Future<?> submit(final AsyncOperation<T> operation, final ThreadPoolExecutor executor) {
        // The Future completes once the result is queued for the main thread, which may be before
        // runOnUiThread has run.
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                final T result = operation.doInBackground();

                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        operation.runOnUiThread(result);
                    }
                });
            }
        });
    }

    /**
     * Return the default background executor
     */
    private static ThreadPoolExecutor getDefaultExecutor() {
        if (DEFAULT_EXECUTOR == null) {
            // The pool has three core and three maximum threads. Because the queue is unbounded,
            // extra tasks wait instead of adding threads, so at most three operations run at once.
            DEFAULT_EXECUTOR = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
                                                      new LinkedBlockingQueue<Runnable>(),
                                                      new BanjoThreadFactory());

            // Let idle core threads time out when the pool is not being used
            DEFAULT_EXECUTOR.allowCoreThreadTimeOut(true);
        }

        return DEFAULT_EXECUTOR;
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }

        return sMainHandler;
    }

    @Deprecated
    public static void setExecutorForTest(ThreadPoolExecutor executor) {
        // Only calls that use the default executor see the replacement.
        DEFAULT_EXECUTOR = executor;
    }

    /**
     * Configures the background thread
     */
    public static class BanjoThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(r) {
                @Override
                public void run() {
                    // setThreadPriority affects the calling thread, so it is set here inside the
                    // new thread's run rather than in newThread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
        }
    }
}
