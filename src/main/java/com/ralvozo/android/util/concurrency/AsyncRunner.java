/*
 * Runs an AsyncOperation's doInBackground on a pool thread, then posts its result to a Handler on
 * the main Looper, where runOnUiThread receives it. execute is fire-and-forget, while submit also
 * returns a Future for the background part. Both overloads without an executor use a lazily built
 * shared pool whose threads run at background priority. The Handler and the default pool are
 * static and shared by every caller, and setExecutorForTest swaps the pool that later calls pick
 * up.
 */
package com.ralvozo.android.util.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncRunner {

    private static Handler sMainHandler = null;
    private static ThreadPoolExecutor DEFAULT_EXECUTOR = null;

    public static <T> void execute(AsyncOperation<T> operation) {
        execute(operation, getDefaultExecutor());
    }

    /**
     * If doInBackground throws, no callback is posted and the exception reaches the worker thread.
     * The UI callback is queued only after the background work has returned its result.
     */
    public static <T> void execute(final AsyncOperation<T> operation, ThreadPoolExecutor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = operation.doInBackground();

                // callback
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        operation.runOnUiThread(result);
                    }
                });
            }
        });
    }

    public static <T> Future<?> submit(AsyncOperation<T> operation) {
        return submit(operation, getDefaultExecutor());
    }

    /**
     * Same flow as execute, but the pool wraps the Runnable in a Future. An exception from
     * doInBackground is captured in that Future and no callback is posted.
     */
    public static <T> Future<?> submit(final AsyncOperation<T> operation, ThreadPoolExecutor executor) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                final T result = operation.doInBackground();

                // callback
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        operation.runOnUiThread(result);
                    }
                });
            }
        });
    }

    private static ThreadPoolExecutor getDefaultExecutor() {
        if (DEFAULT_EXECUTOR == null) {
            // There are 3 core threads, a maximum of 3 and an unbounded queue, so the pool never
            // grows past 3 and extra work waits. With allowCoreThreadTimeOut, even core threads
            // exit after 10 idle seconds.
            DEFAULT_EXECUTOR = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new BanjoThreadFactory());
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

    public static class BanjoThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r) {
                @Override
                public void run() {
                    // Set inside run, so the background priority applies to the new pool thread
                    // itself and not to the thread that created it.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
        }
    }

    /* Tests */

    @Deprecated
    public static void setExecutorForTest(ThreadPoolExecutor executor) {
        // getDefaultExecutor returns any non-null executor as is, so a pool set here replaces the
        // lazily built one.
        DEFAULT_EXECUTOR = executor;
    }

}
