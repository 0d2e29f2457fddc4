/*
 * Callback contract for an ImageOperation: onSuccess receives the loaded drawable, and onError
 * receives an error drawable.
 */
package com.ralvozo.android.imagecache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public interface ImageListener {
    public void onSuccess( ImageOperation operation, BitmapDrawable drawable );
    public void onError( ImageOperation operation, Drawable errorDrawable );
}
