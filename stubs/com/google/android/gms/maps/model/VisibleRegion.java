/*
 * Stand-in for the Google Maps Android API v2's VisibleRegion, which no registry serves for
 * support-v4 maps: the bounds of what the map view shows.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
