/*
 * Writes a LatLng as [longitude, latitude] by reusing the parent's [latitude, longitude] output
 * and swapping it.
 */
package com.ralvozo.android.util.json;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class LngLatSerializer extends LatLngSerializer {
    public JsonElement serialize(LatLng latLng) {
        // The parent ignores the type and context, so null is passed for both.
        JsonArray latLngArray = (JsonArray) super.serialize(latLng, null, null);
        JsonArray lngLatArray = new JsonArray();
        // For example, [40.7, -74.0] from the parent becomes [-74.0, 40.7].
        lngLatArray.add(latLngArray.get(1));
        lngLatArray.add(latLngArray.get(0));
        return lngLatArray;
    }
}
