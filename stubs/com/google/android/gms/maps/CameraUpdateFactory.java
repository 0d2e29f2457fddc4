/*
 * Stand-in for the Google Maps Android API v2's CameraUpdateFactory, which no registry serves for
 * support-v4 maps. Zoom follows the stand-in Projection: at zoom z the world's 360 degrees of
 * longitude are 256 * 2^z pixels wide.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return CameraPosition.fromLatLngZoom(latLng, current.zoom);
            }
        };
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit in width x height less the
     * padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
            final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360;
                }
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double pixelsPerDegree = Math.min(Math.max(1, width - 2 * padding) / lngSpan,
                        Math.max(1, height - 2 * padding) / latSpan);
                double zoom = Math.log(pixelsPerDegree * 360 / 256) / Math.log(2);
                return CameraPosition.fromLatLngZoom(bounds.getCenter(),
                        (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom)));
            }
        };
    }
}
