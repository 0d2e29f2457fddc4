/*
 * Writes LatLngBounds as a GeoJSON-style Polygon object: type "Polygon" plus coordinates holding
 * one closed ring. The ring has the four corners of the bounds, each written by LngLatSerializer
 * as [longitude, latitude].
 */
package com.ralvozo.android.util.json;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LatLngBoundsSerializer implements JsonSerializer<LatLngBounds> {

    @Override
    public JsonElement serialize(LatLngBounds latLngBounds, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject polygon = new JsonObject();

        // <String, JsonElement> Polygon
        // <String, JsonArray> Coordinates
        polygon.addProperty("type", "Polygon");
        JsonArray coordinates = new JsonArray();
        polygon.add("coordinates", coordinates);
        JsonArray linearRing = new JsonArray();
        coordinates.add(linearRing);

        // corners of map view
        LatLng northEast = latLngBounds.northeast;
        LatLng southWest = latLngBounds.southwest;
        // The bounds only store two corners, so the other two are built by mixing them. Northwest
        // takes the north latitude with the west longitude, and southeast the reverse.
        LatLng northWest = new LatLng(northEast.latitude, southWest.longitude);
        LatLng southEast = new LatLng(southWest.latitude, northEast.longitude);
        LngLatSerializer lngLatSerializer = new LngLatSerializer();
        // The ring goes NW, NE, SE, SW and then NW again. That gives five points, with the first
        // and last the same, which closes the ring.
        JsonElement nw = lngLatSerializer.serialize(northWest);
        linearRing.add(nw);
        linearRing.add(lngLatSerializer.serialize(northEast));
        linearRing.add(lngLatSerializer.serialize(southEast));
        linearRing.add(lngLatSerializer.serialize(southWest));

        // add northwest again to complete the loop
        linearRing.add(nw);

        return polygon;
    }
}
