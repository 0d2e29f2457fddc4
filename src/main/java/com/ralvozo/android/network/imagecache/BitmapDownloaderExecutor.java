/*
 * Runs BitmapDownloader tasks on a LIFOExecutor pool, with a batch entry point. Each downloader
 * not already in the queue is wrapped in a FutureTask, recorded on its operation, and appended to
 * the end of the work queue.
 */
package com.ralvozo.android.network.imagecache;

import com.ralvozo.android.network.LIFOExecutor;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.concurrency.LIFOBlockingDeque;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;

public class BitmapDownloaderExecutor extends LIFOExecutor<BitmapDownloader> {

    public BitmapDownloaderExecutor(int poolSize) {
        super(poolSize);
    }

    public BitmapDownloaderExecutor(int poolSize, ThreadFactory factory) {
        super(poolSize, factory);
    }

    public void batchExecute(List<BitmapDownloader> tasks) {
        if (CollectionUtils.isEmpty(tasks)) {
            return;
        }

        // The cast relies on the base executor's queue being a LIFOBlockingDeque.
        LIFOBlockingDeque<Runnable> queue = (LIFOBlockingDeque<Runnable>) getQueue();
        for (BitmapDownloader task : tasks) {
            if (!queue.contains(task)) {
                // The FutureTask's result is null; it is kept on the operation, and the start step
                // below reads it back.
                RunnableFuture<Object> ftask = new FutureTask<Object>(task, null);
                task.mOperation.downloadFuture = ftask;
                queue.addLast(ftask);
            }
        }
        // When no worker is active, the first task's queued future is executed to start
        // processing; execute takes it out of the queue, so it runs once.
        if (getActiveCount() == 0) {
            execute((Runnable) tasks.get(0).mOperation.downloadFuture);
        }
    }

}
