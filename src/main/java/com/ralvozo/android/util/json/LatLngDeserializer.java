/*
 * Gson deserializer that reads a LatLng from a two-element JSON array of numbers, latitude first.
 * Any other shape is rejected with JsonParseException.
 */
package com.ralvozo.android.util.json;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class LatLngDeserializer implements JsonDeserializer<LatLng> {

    @Override
    public LatLng deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if (!(jsonElement instanceof JsonArray)) {
            throw new JsonParseException("LatLng should be in the form of a JsonArray.");
        }

        JsonArray coordinates = (JsonArray) jsonElement;
        // An empty array or one with 3 elements fails here, so both indices below are present.
        if (coordinates.size() != 2) {
            throw new JsonParseException("Invalid coordinates. Array must have size of 2");
        }

        // Index 0 is latitude and index 1 is longitude, matching LatLngSerializer. For example,
        // [40.7, -74.0] gives latitude 40.7 and longitude -74.0.
        JsonPrimitive latPrimitive = (JsonPrimitive) coordinates.get(0);
        JsonPrimitive lngPrimitive = (JsonPrimitive) coordinates.get(1);
        return new LatLng(latPrimitive.getAsDouble(), lngPrimitive.getAsDouble());
    }
}
