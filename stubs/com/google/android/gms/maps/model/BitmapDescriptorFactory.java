/*
 * Stand-in for the Google Maps Android API v2's BitmapDescriptorFactory, which no registry serves
 * for support-v4 maps. The stand-in map draws no markers, so the images are not kept.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
