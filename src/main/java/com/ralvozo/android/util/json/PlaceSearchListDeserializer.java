/*
 * Turns a JSON array of geocoding results into a PlaceSearchListWrapper of Place objects. Each
 * result must have formatted_address and geometry.location with lat and lng. The result is also
 * parsed again with the shared Gson into its address_components list. When the first component is
 * a city, the city, region and country parts fill a LocationInfo, and the place name is taken from
 * it. Otherwise the formatted address is kept as the name. Elements that are not JSON objects are
 * skipped.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.model.node.LocationInfo;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.PlaceSearchListWrapper;
import com.ralvozo.android.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

public class PlaceSearchListDeserializer implements JsonDeserializer<PlaceSearchListWrapper> {

    /**
     * Type strings matched case-insensitively against each address component's types array.
     */
    public static final String PLACE_TYPE_CITY = "locality";
    public static final String PLACE_TYPE_COUNTRY = "country";
    public static final String PLACE_TYPE_REGION = "administrative_area_level_1";

    @Override
    public PlaceSearchListWrapper deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        PlaceSearchListWrapper placeList = new PlaceSearchListWrapper();
        // Any input that is not an array gives an empty wrapper rather than null.
        if (jsonElement instanceof JsonArray) {
            JsonArray places = (JsonArray) jsonElement;
            for (JsonElement place : places) {
                JsonObject jsonObject = getJsonObject(place);
                if (jsonObject != null) {
                    // Used as the name unless the city rule below replaces it.
                    String name = getAsString(jsonObject, "formatted_address");

                    // These helpers don't check that a member is present. A result without
                    // geometry, location, lat or lng throws instead of being skipped.
                    JsonObject geometry = getAsJsonObject(jsonObject, "geometry");
                    JsonObject location = getAsJsonObject(geometry, "location");
                    LatLng latLng = new LatLng(getAsDouble(location, "lat"), getAsDouble(location, "lng"));

                    LocationInfo locationInfo = new LocationInfo();
                    // Parsing into the private AddressComponents type reads only
                    // address_components and ignores all other fields. It also stays away from
                    // this deserializer, which is registered only for PlaceSearchListWrapper.
                    AddressComponents addressComponents = JsonUtils.getGson().fromJson(jsonObject, AddressComponents.class);
                    if (addressComponents != null && CollectionUtils.isNotEmpty(addressComponents.mAddressComponents)) {
                        // only build the name from the components when the first one is a city
                        if (addressComponents.mAddressComponents.get(0).isPlaceType(PLACE_TYPE_CITY)) {
                            // A component matching several types counts only for the first in the
                            // order city, region, country. A later component of the same kind
                            // overwrites an earlier one.
                            for (AddressComponent addressComponent : addressComponents.mAddressComponents) {
                                if (addressComponent.isPlaceType(PLACE_TYPE_CITY)) {
                                    locationInfo.setCity(addressComponent.mLongName);
                                } else if (addressComponent.isPlaceType(PLACE_TYPE_REGION)) {
                                    locationInfo.setRegionCode(addressComponent.mShortName);
                                    locationInfo.setRegion(addressComponent.mLongName);
                                } else if (addressComponent.isPlaceType(PLACE_TYPE_COUNTRY)) {
                                    locationInfo.setCountryCode(addressComponent.mShortName);
                                    locationInfo.setCountry(addressComponent.mLongName);
                                }
                            }
                            name = locationInfo.getLocationName();
                        }
                    }
                    // The LocationInfo always gets the final name, whichever way it was chosen.
                    locationInfo.setFormattedAddress(name);

                    Place placeObj = new Place()
                            .setName(name)
                            .setCoordinates(latLng)
                            .setLocationInfo(locationInfo);
                    placeList.add(placeObj);
                }
            }
        }
        return placeList;
    }

    private JsonObject getAsJsonObject(JsonElement element, String memberName) {
        return (JsonObject) ((JsonObject) element).get(memberName);
    }


    private double getAsDouble(JsonObject jsonObject, String memberName) {
        return jsonObject.get(memberName).getAsDouble();
    }

    private String getAsString(JsonObject jsonObject, String memberName) {
        return jsonObject.get(memberName).getAsString();
    }

    /**
     * The isJsonNull check and the instanceof check each return null for JSON null, because
     * JsonNull is not a JsonObject.
     */
    public JsonObject getJsonObject(JsonElement place) {
        if (!place.isJsonNull() && place instanceof JsonObject) {
            return (JsonObject) place;
        }
        return null;
    }

    /**
     * Holds only the address_components field of a result. Gson fills it by field name.
     */
    private static class AddressComponents {
        @SerializedName("address_components")
        List<AddressComponent> mAddressComponents;
    }

    private static class AddressComponent {
        @SerializedName("long_name")
        String mLongName;

        @SerializedName("short_name")
        String mShortName;

        // we could use an enum here for these types
        @SerializedName("types")
        String[] mTypes;

        /**
         * Returns false when types is missing. The match is case-insensitive, so "Locality" counts
         * as "locality".
         */
        public boolean isPlaceType(String placeType) {
            if (mTypes != null) {
                for (String type : mTypes) {
                    if (type.equalsIgnoreCase(placeType)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
