/*
 * Stand-in for the Google Maps Android API v2's OnMapReadyCallback, which no registry serves for
 * support-v4 maps.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
