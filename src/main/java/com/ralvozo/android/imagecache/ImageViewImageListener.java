/*
 * Shows a loader result in an ImageView held weakly, but only while the operation is still that
 * view's tag. On success it applies the operation's scale type and drawable, clears the error
 * state on a BanjoImageView and notifies its load listener. If the view is gone or has been
 * rebound, it releases the bitmap's key reference instead. On error it shows the error drawable
 * centered inside and flags the BanjoImageView as errored.
 */
package com.ralvozo.android.imagecache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralvozo.android.view.widget.BanjoImageView;

import java.lang.ref.WeakReference;

public class ImageViewImageListener implements ImageListener {

    /**
     * Weak so a pending callback does not keep a discarded view alive.
     */
    private WeakReference<ImageView> mImageViewRef;

    public ImageViewImageListener(ImageView imageView) {
        this.mImageViewRef = new WeakReference<ImageView>(imageView);
    }

    public ImageView getImageView() {
        return mImageViewRef != null ? mImageViewRef.get() : null;
    }

    @Override
    public void onSuccess(ImageOperation operation, BitmapDrawable bitmapDrawable) {
        ImageView imageView = getImageView();

        // The tag check stops a late result for a recycled view from replacing that view's newer
        // image.
        if (imageView != null && operation.belongsTo(imageView)) {
            imageView.setScaleType(operation.getScaleType());
            imageView.setImageDrawable(bitmapDrawable);

            if (imageView instanceof BanjoImageView) {
                BanjoImageView banjoImageView = (BanjoImageView) imageView;
                banjoImageView.setIsError(false);

                BanjoImageView.ImageViewLoadListener loadListener = banjoImageView.getLoadListener();
                if (loadListener != null) {
                    loadListener.onImageViewLoadSuccess();
                }
            }
        } else {
            // the imageoperation no longer belongs to this imageview!
            BitmapCollector.removeKeyReference(operation.key(), bitmapDrawable);
        }
    }

    @Override
    public void onError(ImageOperation operation, Drawable errorDrawable) {
        // A null error drawable leaves the view showing its placeholder, and no load listener is
        // notified.
        if (errorDrawable != null) {
            ImageView imageView = getImageView();

            if (imageView != null && operation.belongsTo(imageView)) {
                imageView.setImageDrawable(errorDrawable);
                // CENTER_INSIDE keeps the error drawable whole instead of cropping it.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                if (imageView instanceof BanjoImageView) {
                    BanjoImageView banjoImageView = (BanjoImageView) imageView;
                    banjoImageView.setIsError(true);

                    BanjoImageView.ImageViewLoadListener loadListener = banjoImageView.getLoadListener();
                    if (loadListener != null) {
                        loadListener.onImageViewLoadError();
                    }
                }
            }
        }
    }
}
