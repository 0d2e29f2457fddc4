/*
 * Stand-in for the Google Maps Android API v2's CameraUpdate, which no registry serves for
 * support-v4 maps: a camera move that the stand-in GoogleMap applies to its camera position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current);
}
