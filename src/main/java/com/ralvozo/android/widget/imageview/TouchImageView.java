/*
 * Shows a drawable through an image matrix that fitImage resets to a centered fit whenever the
 * drawable or the view size changes. Pinches go through a ScaleGestureDetector, which multiplies a
 * zoom factor kept between 1 and MAX_ZOOM and scales the matrix about the fingers' focus point.
 * One-finger moves translate the matrix. After each change, applyMatrix maps the image bounds and
 * shifts the matrix back, so the image never leaves a gap at an edge. mMatrix and mZoom are the
 * state shared by these paths, and mZoom is measured relative to the fitted scale rather than the
 * drawable's own size.
 */
package com.ralvozo.android.widget.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view that fits its image, zooms it with a pinch (up to MAX_ZOOM times the fit) and pans
 * the zoomed image with a drag, never past its edges.
 */
public class TouchImageView extends BanjoImageView {

    private static final float MAX_ZOOM = 3f;

    private Matrix mMatrix;
    /**
     * Zoom relative to the fitted scale, so 1 means exactly as fitted; fitImage sets it back to 1
     * each time it rebuilds the matrix.
     */
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    /**
     * True once a one-finger drag has a last point it can measure from; cleared while more fingers
     * are down.
     */
    private boolean mDragging;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mMatrix = new Matrix();
        // The matrix scale type is what makes the view draw with the matrix passed to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped first, and the matrix is then scaled only by the ratio
                // actually applied. For example, at mZoom 2.5 and a detector factor of 1.5, zoom
                // is capped at 3, so factor is 1.2 rather than 1.5.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                float factor = zoom / mZoom;
                mZoom = zoom;
                // Scaling about the focus point keeps the spot under the fingers in place.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable, and each new view size, starts again from the fitted view and drops
        // any zoom and pan.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Whether the image can pan by a drag of direction: a positive one moves it right, which needs
     * more image beyond the left edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = getImageBounds();
        if (bounds == null || direction == 0) {
            return false;
        }
        // The one-pixel slack absorbs rounding in the mapped bounds, so an image lying flush with
        // an edge does not report it can scroll; a left edge at -0.5 gives false.
        return direction > 0 ? bounds.left < -1 : bounds.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first, including the down and up events the switch
        // ignores, so the detector sees the whole gesture.
        mScaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // a drag is one finger; after a pinch it restarts from where the finger is
                if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                    mDragging = false;
                } else if (!mDragging) {
                    mDragging = true;
                } else {
                    // Moves the image by the finger's change since the last event. applyMatrix
                    // then undoes any part of that move that would open a gap at an edge.
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                // The last point is updated after every move, including moves that are skipped, so
                // the next change is measured from this event.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // mMatrix is still null while the superclass constructor runs, so a setter it calls must
        // stop here. A size of zero, or an intrinsic size of zero or less, would break the
        // division below.
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }

        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // The smaller ratio fits the whole image. For example, a 1000x500 image in a 500x500 view
        // gets scale 0.5 and becomes 500x250, and the translation below then offsets it by
        // (500-250)/2 = 125 vertically.
        float scale = Math.min(getWidth() / width, getHeight() / height);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        mZoom = 1f;
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the image on screen: centered along a side where it is smaller than the view,
     * otherwise with no gap at either edge.
     */
    private void applyMatrix() {
        RectF bounds = getImageBounds();
        if (bounds != null) {
            mMatrix.postTranslate(getCorrection(bounds.left, bounds.right, getWidth()),
                    getCorrection(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Offset along one axis that puts the span [start, end] back within [0, size]. When the span
     * fits, the offset moves its midpoint to size/2: start 100, end 300, size 500 gives 50, which
     * places it at 150..350. When the span is larger, the offset closes a gap at either end: start
     * -200, end 900, size 1000 gives 100, which places it at -100..1000.
     */
    private static float getCorrection(float start, float end, float size) {
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        if (mMatrix == null || drawable == null) {
            return null;
        }
        // The drawable's intrinsic rectangle is mapped through the current matrix, giving where
        // the image lies in view coordinates.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(bounds);
        return bounds;
    }
}
