/*
 * Requests the updates feed around a coordinate through "updates/feed", sending latitude and
 * longitude as separate parameters and parsing the result as a LatLngUpdatesResponse.
 */
package com.ralvozo.android.http.updates;

import android.content.Context;

import com.ralvozo.android.http.BaseRequest;
import com.google.android.gms.maps.model.LatLng;

public class LatLngUpdatesRequest extends BaseRequest<LatLngUpdatesResponse> {

    public LatLngUpdatesRequest(final LatLng latLng, final Context context) {
        this(latLng, 0, context);
    }

    public LatLngUpdatesRequest(final LatLng latLng, final int offset, final Context context) {
        super("updates/feed");
        addParam("lat", latLng.latitude);
        addParam("lon", latLng.longitude);

        // An offset of zero, which the two-argument constructor passes, sends no "public_offset",
        // so the request carries only the coordinates.
        if (offset > 0) {
            addParam("public_offset", offset);
        }
    }

    @Override
    protected Class<LatLngUpdatesResponse> getResponseClass() {
        return LatLngUpdatesResponse.class;
    }
}
