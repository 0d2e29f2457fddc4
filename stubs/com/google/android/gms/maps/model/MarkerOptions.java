/*
 * Stand-in for the Google Maps Android API v2's MarkerOptions, which no registry serves for
 * support-v4 maps. The stand-in map draws no markers, so the icon is not kept.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
