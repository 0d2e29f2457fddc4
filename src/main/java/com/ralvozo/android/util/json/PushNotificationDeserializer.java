/*
 * Gson deserializer that flattens a push payload into a string-to-string parameter map held by a
 * PushNotification. Primitive members at the top level and inside a "custom_properties" object are
 * copied as strings. Input that is not an object gives a notification with an empty map.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushNotificationDeserializer implements JsonDeserializer<PushNotification> {
    @Override
    public PushNotification deserialize(JsonElement jsonElement,
            Type type,
            JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        final HashMap<String, String> parameters = CollectionUtils.newHashMap();
        // The map is handed to the constructor before it is filled.
        final PushNotification pushNotification = new PushNotification(parameters);

        if (jsonElement.isJsonObject()) {
            parse((JsonObject) jsonElement, parameters);
        }



        return pushNotification;
    }

    /**
     * The walk recurses only into objects under the key custom_properties, and at any depth. Other
     * objects and arrays are dropped. For example, {"a":"1","custom_properties":{"b":2}} gives a=1
     * and b=2. If a key repeats, the value visited last wins.
     */
    private void parse(JsonObject jsonObject, Map<String, String> parameters) {
        final Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entries) {
            final String key = entry.getKey();
            final JsonElement jsonElement = entry.getValue();

            if ("custom_properties".equals(key) && jsonElement.isJsonObject()) {
                parse((JsonObject) jsonElement, parameters);
            } else if (jsonElement.isJsonPrimitive()) {
                parameters.put(key, jsonElement.getAsString());
            }
        }
    }
}
