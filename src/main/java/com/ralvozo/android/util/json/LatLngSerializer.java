/*
 * Gson serializer that writes a LatLng as a two-element array, latitude then longitude.
 */
package com.ralvozo.android.util.json;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LatLngSerializer implements JsonSerializer<LatLng> {

    @Override
    public JsonElement serialize(LatLng latLng, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonArray latLngArray = new JsonArray();
        // The order matches what LatLngDeserializer reads, so a value written here parses back
        // unchanged.
        latLngArray.add(new JsonPrimitive(latLng.latitude));
        latLngArray.add(new JsonPrimitive(latLng.longitude));
        return latLngArray;
    }

}
