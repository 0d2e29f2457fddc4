/*
 * Extends ImageView so it can be filled from an ImageOperation. load records the operation's URL
 * and image type, picks a request width and hands the operation the private listener. The listener
 * then shows the bitmap, an error image or a placeholder. Whether a bitmap or error image is shown
 * depends on its URL still matching the recorded one. The fields mUrl, mError, isLoading and
 * isDefault are shared by load, clearImageView, the listener and onDraw, and together decide
 * whether a repeated load can be skipped. onMeasure caches the width that load falls back to, and
 * an optional ImageLoadCallbacks is told of each result by the listener.
 */
package com.ralvozo.android.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralvozo.android.network.imagecache.ImageLoadListener;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.network.imagecache.ImageType;

public class BanjoImageView extends ImageView {

    private ImageType mImageType;
    /**
     * Identify the image currently wanted; load compares new requests against them, and the
     * listener ignores a bitmap or error whose URL no longer matches mUrl (compared ignoring
     * case).
     */
    private String mUrl;
    private ImageOperation mOperation;
    /**
     * Scale type in force before an error or placeholder switched to getErrorScaleType(); it is
     * saved only while null, so repeated errors don't overwrite the original, and resetScaleType
     * restores it on the next shown bitmap.
     */
    private ScaleType mPreviousScaleType;
    /**
     * mError is true while an error image is shown; isLoading runs from load until a listener
     * callback; isDefault marks a placeholder or failed result, which makes load re-request even
     * an unchanged URL.
     */
    private boolean mError, isLoading, isDefault;
    /**
     * Pixel width of the view, -1 until measured or read in load.
     */
    private int mWidth = -1;
    private float mDensity;

    private ImageLoadCallbacks mCallback;

    private String mAnalyticsTag;

    public BanjoImageView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public BanjoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public BanjoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public String getImageUrl() {
        return mUrl;
    }

    /**
     * Returns early only when the same URL already shows a live bitmap that is neither an error
     * nor a placeholder. A changed URL or image type clears the old image before the new request.
     */
    public void load(ImageOperation imageOperation) {
        if (TextUtils.isEmpty(imageOperation.url)) {
            clearImageView();
        } else {
            if (getDrawable() != null && getDrawable() instanceof BitmapDrawable && !isError()) {
                final Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
                if (TextUtils.equals(imageOperation.url, mUrl) && bitmap != null && !bitmap.isRecycled() && !isDefault) {
                    return;
                }
            }
            if (!TextUtils.equals(imageOperation.url, mUrl) || imageOperation.imageType != mImageType) {
                // clear image if the url has changed
                clearImageView();
            }

            mUrl = imageOperation.url;
            mImageType = imageOperation.imageType;
            mOperation = imageOperation;
            if (mWidth <= 0) {
                // cache width for later use when loading from disk cache
                mWidth = getWidth();
            }
            int requestWidth;
            if (imageOperation.width <= 0) {
                // use width of this imageview, if no width is explicitly set
                imageOperation.width = mWidth;
                requestWidth = mWidth;
            } else {
                requestWidth = (int) (imageOperation.width * mDensity);
            }
            // isLoading stays true until onImageLoaded or onImageLoadError clears it.
            isLoading = true;
            isDefault = false;
            // An explicit width is multiplied by screen density before the request, e.g. 150 at
            // density 2.0 requests 300; the view's own width is already in pixels.
            imageOperation.width(requestWidth).into(mLoadListener);
        }
    }

    /**
     * Cancels the last operation's disk work and forgets the URL, so the next load of any URL is
     * never skipped. mPreviousScaleType is kept, so a later successful load can still restore the
     * original scale type.
     */
    public void clearImageView() {
        if (mOperation != null) {
            mOperation.cancelDiskOperation();
        }
        mOperation = null;
        mUrl = null;
        mImageType = null;
        mError = false;
        isDefault = false;
        setImageBitmap(null);
    }

    // setup listener to receive callbacks on load/error of the image
    public void setImageLoadCallbacks(ImageLoadCallbacks callbacks) {
        mCallback = callbacks;
    }

    // used for adapter views so when it is recycled, the same image is not reloaded if it is
    // currently being loaded
    public void clearPreviousUrl() {
        // Unlike clearImageView this keeps the shown bitmap and running operation; a late result
        // for the old URL no longer matches the null mUrl and is not displayed.
        mUrl = null;
        mImageType = null;
    }

    // custom draw override skips drawing a bitmap that has already been recycled
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap makes Canvas throw, so the whole draw is dropped instead. The
        // check is skipped while an error image is shown.
        if (getDrawable() != null && getDrawable() instanceof BitmapDrawable && !isError()) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }

    //
    // listeners and callbacks
    //

    private ImageLoadListener mLoadListener = new ImageLoadListener() {
        @Override
        public void onImageLoaded(ImageOperation imageOperation, Bitmap bitmap) {
            // Stale results are not displayed, but they still reach mCallback and still clear
            // isLoading and isDefault.
            if (imageOperation.url.equalsIgnoreCase(mUrl)) {
                mError = false;
                resetScaleType();
                setImageBitmap(bitmap);
            }
            if (mCallback != null) {
                mCallback.onImageLoaded(imageOperation.url);
            }
            isLoading = false;
            isDefault = false;
        }

        @Override
        public void onImageLoadError(String url, int defaultImageId) {
            if (url.equalsIgnoreCase(mUrl)) {
                // An id of 0 means no error image: the current drawable and scale type stay, but
                // the callback still fires for the current URL.
                if (defaultImageId != 0) {
                    if (mPreviousScaleType == null) {
                        mPreviousScaleType = getScaleType();
                    }
                    mError = true;
                    setScaleType(getErrorScaleType());
                    setImageResource(defaultImageId);
                }
                if (mCallback != null) {
                    mCallback.onImageLoadError();
                }
            }
            isLoading = false;
            // Set even when the failed URL is stale, so the next load of the current URL is not
            // skipped.
            isDefault = true;
        }

        @Override
        public void setPlaceHolderImage(int placeHolderId) {
            // Unlike setPlaceHolder below, this also switches to the error scale type, saving the
            // old one first.
            isDefault = true;
            if (mPreviousScaleType == null) {
                mPreviousScaleType = getScaleType();
            }
            setScaleType(getErrorScaleType());
            setImageResource(placeHolderId);
        }
    };

    /**
     * Both methods are empty, so a caller overrides only the ones it needs.
     */
    public static class ImageLoadCallbacks {

        public void onImageLoaded(String url) {
        }

        public void onImageLoadError() {
        }
    }

    //
    // misc
    //

    // can be overridden to scale images and place holder images differently
    protected ScaleType getErrorScaleType() {
        return ScaleType.FIT_XY;
    }

    public boolean isError() {
        return mError;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Clearing the saved value after restoring lets the next error or placeholder save the scale
     * type in force at that time.
     */
    private void resetScaleType() {
        if (mPreviousScaleType != null) {
            setScaleType(mPreviousScaleType);
            mPreviousScaleType = null;
        }
    }

    // this will set the placeholder image if there is no current image
    public void setPlaceHolder(int placeHolder) {
        // A drawable that is not a BitmapDrawable counts as no image and is replaced. Unlike the
        // listener's placeholder, the scale type is left unchanged.
        if (getDrawable() == null || !(getDrawable() instanceof BitmapDrawable) || isError()) {
            setImageResource(placeHolder);
            isDefault = true;
        }
    }

    //
    // keep track of the current imageview width, used when from disk
    //

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshed on every measure, so loads without an explicit width use the latest measured
        // width; load reads getWidth() itself only while mWidth is still 0 or less.
        mWidth = getMeasuredWidth();
    }

    //
    // optimization: detect when the parent changes and requestLayout
    //

    private int layoutCount = 0;
    private int parentWidth = 0;

    @Override
    public void requestLayout() {
        // Passes the request on for the first call, while the parent width is still 0, with no
        // parent, or when the parent width differs from the last call's. Example: if the parent
        // stays 1080 px wide, the second and later calls are dropped.
        View view = (View) getParent();
        boolean parentChanged = (view == null || view.getWidth() != parentWidth);

        if (layoutCount == 0 || parentWidth == 0 || parentChanged) {
            super.requestLayout();
        }
        if (view != null) {
            parentWidth = view.getWidth();
        }
        layoutCount++;
    }

    //
    // Analytics
    //

    public String getAnalyticsTag() {
        return mAnalyticsTag;
    }

    public void setAnalyticsTag(String analyticsTag) {
        mAnalyticsTag = analyticsTag;
    }

    /**
     * Pixel width cached by onMeasure or load; -1 before either has run.
     */
    public int getImageWidth() {
        return mWidth;
    }
}
