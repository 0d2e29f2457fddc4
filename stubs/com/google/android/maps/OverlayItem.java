/*
 * Stand-in for the Google Maps Android API v1's OverlayItem (Maps v1 add-on, which no registry
 * serves). The stand-in ItemizedOverlay draws only the pin, so title and snippet are not kept.
 */
package com.google.android.maps;

public class OverlayItem {

    private final GeoPoint mPoint;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }
}
