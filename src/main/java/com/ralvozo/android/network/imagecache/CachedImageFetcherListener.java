package com.ralvozo.android.network.imagecache;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Delivers an image found in the cache to the operation's listener, or starts a download when none
 * is found.
 */
public class CachedImageFetcherListener implements ImageFetcherListener {
    @Override
    public void onImageFetched(final ImageOperation operation, Bitmap cachedImage) {
        final ImageLoadListener listener = operation.getListener();
        if (listener != null) {
            // The listener may replace the bitmap before it is delivered.
            cachedImage = listener.processBitmap(cachedImage);
            listener.onImageLoaded(operation, cachedImage);
        }
    }

    @Override
    public void onCachedImageNotFound(final ImageOperation operation) {
        //no cached image found
        List<ImageOperation> operations = ImageCache.getOperationsMap().get(operation.url);

        //if we are supposed to get it from the cache only its not found so let it not download
        if (operation.getLoadPolicy() == LoadPolicy.CACHED_ONLY) {
            // The list is shared per url through the operations map, so it is changed only under
            // its lock.
            synchronized (operations) {
                //remove itself
                operations.remove(operation);
            }
            return;
        }


        //post the place holder image if one is defined
        if (operation.defaultImageId != -1) {
            final ImageLoadListener listener = operation.getListener();
            if (listener != null) {
                // Posted through the callback handler so the placeholder is set on the handler's
                // thread, not this one.
                ImageCache.getCallbackHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setPlaceHolderImage(operation.defaultImageId);
                    }
                });
            }
        }

        //need to download the image now
        ImageCache.downloadImage(operation);
    }
}
