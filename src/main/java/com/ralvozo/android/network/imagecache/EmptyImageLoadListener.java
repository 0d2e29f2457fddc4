/*
 * An ImageLoadListener whose onImageLoaded callback ignores the image entirely.
 */
package com.ralvozo.android.network.imagecache;

import android.graphics.Bitmap;

public class EmptyImageLoadListener extends ImageLoadListener {

    @Override
    public void onImageLoaded(ImageOperation imageOperation, Bitmap cachedImage) {

    }
}
