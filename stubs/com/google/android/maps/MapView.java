/*
 * Stand-in for the Google Maps Android API v1's MapView (Maps v1 add-on, which no registry
 * serves): a ViewGroup that draws no tiles, only its overlays (all shadow passes, then the rest),
 * hands touches to them top-most first and, when none takes a touch, pans with the finger. At
 * zoom z the world's 360 degrees of longitude are 256 * 2^z pixels wide.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    GeoPoint mCenter = new GeoPoint(0, 0);
    int mZoom = MIN_ZOOM;
    private float mLastX;
    private float mLastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum ReticleDrawMode {
        DRAW_RETICLE_UNDER
    }

    static int span(int pixels, int zoom) {
        return (int) (pixels * 360e6 / (256L << zoom));
    }

    double pixelsPerMicroDegree() {
        return (256L << mZoom) / 360e6;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public int getLatitudeSpan() {
        return span(getHeight(), mZoom);
    }

    public int getLongitudeSpan() {
        return span(getWidth(), mZoom);
    }

    /**
     * The stand-in draws no reticle.
     */
    public void setReticleDrawMode(ReticleDrawMode mode) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mController.onSizeChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this, true);
        }
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(e, this)) {
                return true;
            }
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            double scale = pixelsPerMicroDegree();
            mController.setCenter(new GeoPoint(
                    (int) (mCenter.getLatitudeE6() + (e.getY() - mLastY) / scale),
                    (int) (mCenter.getLongitudeE6() - (e.getX() - mLastX) / scale)));
        }
        mLastX = e.getX();
        mLastY = e.getY();
        return true;
    }
}
