/*
 * Receives images that ImageCache delivers; only onImageLoaded must be implemented, and the other
 * hooks do nothing by default.
 */
package com.ralvozo.android.network.imagecache;

import android.graphics.Bitmap;

public abstract class ImageLoadListener {

    public abstract void onImageLoaded(final ImageOperation imageOperation, final Bitmap bitmap);

    public void onImageLoadError(final String url, final int errorImageId) {
        // Do nothing.
    }

    public void setPlaceHolderImage(int resourceId) {
        // Do nothing.
    }

    /**
     * Each delivered bitmap passes through here before onImageLoaded.
     */
    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
