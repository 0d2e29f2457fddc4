/*
 * Stand-in for the Google Maps Android API v2's BitmapDescriptor, which no registry serves for
 * support-v4 maps: a marker image. The stand-in map draws no markers, so it keeps no image.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
