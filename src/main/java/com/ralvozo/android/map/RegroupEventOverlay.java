/*
 * Tracks the map zoom level across draw passes and tells a RegroupEventListener when the zoom has
 * changed while no touch is in progress, passing whether it zoomed out. Tracking starts only at
 * the first touch-down, which records the current zoom; until then no events fire. Each draw also
 * clamps the zoom to at least 3. disable only silences the listener, while enable resets tracking
 * so the next touch starts it again.
 */
package com.ralvozo.android.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class RegroupEventOverlay extends Overlay {

    private static final String TAG = "RegroupEventOverlay";

    /**
     * -1 means tracking has not started; draw ignores any value of zero or less.
     */
    protected int lastZoomLevel = -1;

    private boolean isTouched;
    private boolean mIsZoomChanged;
    private boolean mIsZoomOut;
    private RegroupEventListener mListener;
    private boolean mIsDisabled = false;

    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        // Always returns false, so the map still handles the touch itself.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastZoomLevel == -1) {
                    initValues(mapView.getZoomLevel());
                }
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouched = false;
                break;
        }

        return false;
    }

    private void initValues(int initZoom) {
        lastZoomLevel = initZoom;
        mIsZoomChanged = false;
        mIsZoomOut = false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow) {
            super.draw(canvas, mapView, false);

            // Keeps the map from zooming out past level 3.
            if (mapView.getZoomLevel() < 3) {
                mapView.getController().setZoom(3);
            }

            // Zoom changes are only acted on between touches, so a pinch reports once, after the
            // fingers lift and a draw follows.
            if (lastZoomLevel > 0 && !isTouched) {
                if (mapView.getZoomLevel() != lastZoomLevel) {
                    onZoomChanged(lastZoomLevel, mapView.getZoomLevel());
                    lastZoomLevel = mapView.getZoomLevel();
                }
            }
        }
    }

    private void onZoomChanged(int lastZoomLevel, int zoomLevel) {
        mIsZoomChanged = true;
        // For example, moving from zoom 10 to 8 gives true, so regroupMap(true) is called.
        mIsZoomOut = lastZoomLevel > zoomLevel;
        if (!isTouched) {
            onZoomEvent();
        }
    }

    private void onZoomEvent() {
        if (mIsZoomChanged) {
            // While disabled, the change is still consumed and lastZoomLevel keeps advancing, so
            // nothing is replayed on enable.
            if (mListener != null && !mIsDisabled) {
                mListener.regroupMap(mIsZoomOut);
            }

            mIsZoomChanged = false;
        }
    }

    public final void setStoppedZoomingListener(RegroupEventListener listener) {
        mListener = listener;
    }

    public void disable() {
        mIsDisabled = true;
    }

    public void enable() {
        // Resetting to -1 means no events fire until the next touch-down records a fresh starting
        // zoom.
        lastZoomLevel = -1;
        mIsDisabled = false;
    }
}
