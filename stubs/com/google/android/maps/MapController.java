/*
 * Stand-in for the Google Maps Android API v1's MapController (Maps v1 add-on, which no registry
 * serves): sets the stand-in MapView's centre and zoom at once (no animation).
 */
package com.google.android.maps;

public class MapController {

    private final MapView mMapView;
    private int mPendingLatSpanE6;
    private int mPendingLonSpanE6;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mMapView.mCenter = point;
        mMapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        mMapView.mZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mMapView.invalidate();
        return mMapView.mZoom;
    }

    public boolean zoomIn() {
        int zoom = mMapView.mZoom;
        return setZoom(zoom + 1) != zoom;
    }

    public boolean zoomOut() {
        int zoom = mMapView.mZoom;
        return setZoom(zoom - 1) != zoom;
    }

    /**
     * Takes the highest zoom at which the spans fit in the view. Before the view has a size the
     * spans are kept and applied when it gets one.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        if (width == 0 || height == 0) {
            mPendingLatSpanE6 = latSpanE6;
            mPendingLonSpanE6 = lonSpanE6;
            return;
        }
        mPendingLatSpanE6 = 0;
        mPendingLonSpanE6 = 0;
        int zoom = MapView.MAX_ZOOM;
        while (zoom > MapView.MIN_ZOOM && (MapView.span(height, zoom) < latSpanE6
                || MapView.span(width, zoom) < lonSpanE6)) {
            zoom--;
        }
        setZoom(zoom);
    }

    void onSizeChanged() {
        if (mPendingLatSpanE6 != 0 || mPendingLonSpanE6 != 0) {
            zoomToSpan(mPendingLatSpanE6, mPendingLonSpanE6);
        }
    }
}
