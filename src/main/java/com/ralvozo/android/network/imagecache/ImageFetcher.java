package com.ralvozo.android.network.imagecache;

import android.graphics.Bitmap;
import android.os.Process;

import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

/**
 * Looks up a cached image for an operation off the main thread.
 */
public class ImageFetcher implements Runnable {

    public ImageFetcherListener mListener;

    public ImageOperation mOperation;

    public ImageFetcher(ImageOperation operation, ImageFetcherListener listener) {
        mOperation = operation;
        mListener = listener;
    }

    @Override
    public void run() {
        // Lowers the priority of this pool thread for the lookup.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Bitmap bitmap = ImageCache.getCachedBitmap(mOperation);
        if (bitmap != null) {
            // A hit satisfies only this operation. The url entry is dropped once its list is
            // empty, so a later download finds no stale operations.
            List<ImageOperation> operations = ImageCache.getOperationsMap().get(mOperation.url);
            if (operations != null) {
                operations.remove(mOperation);

                if (operations.isEmpty()) {
                    ImageCache.operationsMap.remove(mOperation.url);
                }
            }

            if (mListener != null) {
                // Nothing to post for the empty listener.
                if (mListener instanceof EmptyImageLoadListener) {
                    return;
                }
            } else {
                return;
            }

            // Post the bitmap once the disk finished searching.
            final Bitmap finalBitmap = bitmap;
            ImageCache.getCallbackHandler().post(new Runnable() {

                @Override
                public void run() {
                    mListener.onImageFetched(mOperation, finalBitmap);
                }
            });
        } else if (mListener != null) {
            // Only report the miss while operations are still pending for this url.
            List<ImageOperation> operations = ImageCache.getOperationsMap().get(mOperation.url);
            if (CollectionUtils.isNotEmpty(operations)) {
                // Runs on this worker thread, not the main thread.
                mListener.onCachedImageNotFound(mOperation);
            }
        }
    }
}
