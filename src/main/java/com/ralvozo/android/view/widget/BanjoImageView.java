package com.ralvozo.android.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.ImageOperation;

/**
 * ImageView with some extra features
 */
public class BanjoImageView extends ImageView {

    // ----------------------------------------------------------------------
    // VARIABLES / OBJECTS
    // ----------------------------------------------------------------------

    // if the imageview had an image applied but the load image was erroneous
    private boolean mError;

    private ImageViewLoadListener mLoadListener;

    // ----------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------

    public BanjoImageView(final Context context) {
        super(context);
    }

    public BanjoImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BanjoImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isError() {
        return mError;
    }

    public void setIsError(final boolean error) {
        this.mError = error;
    }

    public ImageViewLoadListener getLoadListener() {
        return mLoadListener;
    }

    public void setLoadListener(final ImageViewLoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    /**
     * The tag holds the ImageOperation that loaded the drawable, and the bitmap is reference
     * counted per key in BitmapCollector.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // We are no longer attached to the window so we will remove our reference to our drawable and remove its
        // pending tasks
        if (getTag() instanceof ImageOperation) {
            // get the operation
            ImageOperation operation = (ImageOperation) getTag();

            // get the drawable
            Drawable drawable = getDrawable();

            // we don't want to remove the reference count if no image has been loaded
            if (operation.isSuccess() && drawable instanceof BitmapDrawable) {
                BitmapCollector.removeKeyReference(operation.key(), (BitmapDrawable) drawable);
            }

            // we now want to remove the tag from the view so we don't decrement the reference again
            setTag(null);
        }
    }

    // ----------------------------------------------------------------------
    // INNER AND ANONYMOUS CLASSES, INTERFACES AND ENUMS
    // ----------------------------------------------------------------------

    public interface ImageViewLoadListener {
        void onImageViewLoadSuccess();

        void onImageViewLoadError();
    }
}
