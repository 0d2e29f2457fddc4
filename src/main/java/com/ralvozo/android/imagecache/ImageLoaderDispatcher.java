/*
 * Runs download dispatch and success batching on one background HandlerThread. MSG_NOT_CACHED
 * messages are sent at once or after RETRY_DELAY milliseconds. Each one calls
 * beginOperationDownload on the current ImageLoader instance, so those calls never run
 * concurrently with each other. Successes are collected into a batch that is flushed BATCH_DELAY
 * milliseconds after its first entry. Each flushed entry is forwarded to the main-thread callback
 * handler.
 */
package com.ralvozo.android.imagecache;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderDispatcher {

    private final DispatcherThread mDispatcherThread = new DispatcherThread();
    private final DispatcherHandler mDispatcherHandler;

    // operation is not cached and needs a download
    public static final int MSG_NOT_CACHED = 10;

    // groups successful operations before they are posted to the ui thread
    public static final int MSG_BATCH = 20;

    /**
     * The retry delay is in milliseconds, as sendMessageDelayed expects.
     */
    private static final int RETRY_DELAY = 500;

    public ImageLoaderDispatcher() {
        // The thread must be started before getLooper is called, because getLooper waits for a
        // started thread's looper to exist.
        mDispatcherThread.start();
        mDispatcherHandler = new DispatcherHandler( mDispatcherThread.getLooper() );
    }

    public void dispatchOperationDownload( ImageOperation operation ) {
        mDispatcherHandler.sendMessage( mDispatcherHandler.obtainMessage( MSG_NOT_CACHED, operation ) );
    }

    public void dispatchOperationRetry( ImageOperation operation ) {
        // hold briefly before retrying
        mDispatcherHandler.sendMessageDelayed( mDispatcherHandler.obtainMessage( MSG_NOT_CACHED, operation ), RETRY_DELAY );
    }

    public void dispatchOperationSuccess( ImageOperation operation, BitmapDrawable result ) {
        mDispatcherHandler.sendMessage( mDispatcherHandler.obtainMessage( ImageLoader.MSG_SUCCESS, Pair.create( operation, result ) ) );
    }

    private static class DispatcherThread extends HandlerThread {

        public DispatcherThread() {
            super( "dispatcher", android.os.Process.THREAD_PRIORITY_BACKGROUND );
        }
    }

    private static class DispatcherHandler extends Handler {

        private static final long BATCH_DELAY = 100;
        /**
         * mBatch is only touched from handleMessage, which runs on the dispatcher thread, so it
         * needs no locking.
         */
        private List<Pair<ImageOperation, BitmapDrawable>> mBatch;

        private DispatcherHandler( Looper looper ) {
            super( looper );

            mBatch = CollectionUtils.newArrayList();
        }

        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );

            switch( msg.what ) {
                case MSG_NOT_CACHED:
                    ImageOperation operation = (ImageOperation) msg.obj;
                    // This uses ImageLoader.get(), not necessarily the loader that created this
                    // dispatcher.
                    ImageLoader.get().beginOperationDownload( operation );
                    break;
                case ImageLoader.MSG_SUCCESS:
                    @SuppressWarnings( "unchecked" )
                    final Pair<ImageOperation,BitmapDrawable> entry = (Pair<ImageOperation,BitmapDrawable>) msg.obj;
                    addToBatch( entry );
                    break;
                case MSG_BATCH:
                    onBatchComplete();
                    break;
                default:
                    break;
            }
        }

        /**
         * batching is used so we don't bomb finished operations all at once
         * @param success
         */
        private void addToBatch( Pair<ImageOperation, BitmapDrawable> success ) {
            // Only the first success of a window schedules a flush. Later successes join the same
            // batch. For example, successes at 0, 40 and 90 ms are all delivered by the single
            // flush at about 100 ms.
            if( !hasMessages( MSG_BATCH ) ) {
                sendMessageDelayed( obtainMessage( MSG_BATCH ), BATCH_DELAY );
            }

            mBatch.add( success );
        }

        private void onBatchComplete() {
            // The batch is copied and cleared before posting, so successes arriving after this
            // flush start a new batch.
            final List<Pair<ImageOperation, BitmapDrawable>> batch = new ArrayList<Pair<ImageOperation, BitmapDrawable>>( mBatch );
            mBatch.clear();

            for( Pair<ImageOperation, BitmapDrawable> entry : batch ) {
                final ImageOperation operation = entry.first;
                // Each entry is posted to the main thread as its own message, in the order it
                // arrived.
                final ImageLoaderCallbackHandler callbackHandler = ImageLoader.get().getCallbackHandler();
                callbackHandler.dispatchOperationSuccess( operation, entry.second );
            }
        }
    }
}
