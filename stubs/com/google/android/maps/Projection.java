/*
 * Stand-in for the Google Maps Android API v1's Projection (Maps v1 add-on, which no registry
 * serves): a linear projection with the map centre in the middle of the view and
 * MapView.pixelsPerMicroDegree() pixels per microdegree along both axes.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

    private final MapView mMapView;

    Projection(MapView mapView) {
        mMapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mMapView.getMapCenter();
        double scale = mMapView.pixelsPerMicroDegree();
        out.set((int) Math.round(mMapView.getWidth() / 2.0
                        + (in.getLongitudeE6() - center.getLongitudeE6()) * scale),
                (int) Math.round(mMapView.getHeight() / 2.0
                        - (in.getLatitudeE6() - center.getLatitudeE6()) * scale));
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mMapView.getMapCenter();
        double scale = mMapView.pixelsPerMicroDegree();
        return new GeoPoint((int) (center.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) / scale),
                (int) (center.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale));
    }
}
