/*
 * Stand-in for the Google Maps Android API v2's Marker, which no registry serves for support-v4
 * maps: a point on the stand-in GoogleMap, which keeps its markers in a list and draws none.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mMapMarkers;
    private LatLng mPosition;
    private boolean mVisible = true;

    public Marker(List<Marker> mapMarkers, LatLng position) {
        mMapMarkers = mapMarkers;
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
