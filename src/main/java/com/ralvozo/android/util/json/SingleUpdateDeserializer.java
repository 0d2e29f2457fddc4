/*
 * Gson deserializer that parses a JSON object as a SocialUpdate with the shared Gson and wraps it
 * in a SingleUpdateResponse. Any other input gives null.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.http.SingleUpdateResponse;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SingleUpdateDeserializer implements JsonDeserializer<SingleUpdateResponse> {

    @Override
    public SingleUpdateResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        SingleUpdateResponse response = null;

        if (jsonElement instanceof JsonObject) {
            // Parsing as SocialUpdate rather than SingleUpdateResponse avoids calling this
            // deserializer again for the same element.
            SocialUpdate socialUpdate = JsonUtils.getGson().fromJson(jsonElement, SocialUpdate.class);
            response = new SingleUpdateResponse(socialUpdate);
        }

        return response;
    }
}
