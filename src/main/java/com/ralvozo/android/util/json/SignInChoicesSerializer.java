/*
 * Gson serializer that writes SignInChoices as a JSON object. Each key is a choice name and each
 * value is an array of provider names. This is the same shape SignInChoicesDeserializer reads.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.node.SignInChoices;
import com.ralvozo.android.social.SocialProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SignInChoicesSerializer implements JsonSerializer<SignInChoices> {

    public final String TAG = getClass().getSimpleName();

    @Override
    public JsonElement serialize(SignInChoices src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();

        HashMap<String, List<SocialProvider>> choices = src.getChoices();
        // Each choice becomes one member in map iteration order. For example, a choice login with
        // two providers becomes "login":["a","b"], using each provider's getName.
        for (String choice : choices.keySet()) {
            List<SocialProvider> socialProviders = choices.get(choice);
            JsonArray array = new JsonArray();
            for (SocialProvider socialProvider : socialProviders) {
                JsonPrimitive p = new JsonPrimitive(socialProvider.getName());
                array.add(p);
            }
            obj.add(choice, array);
        }

        // Serializing a JsonObject with the shared Gson only renders it as text for the log, and
        // the same object is returned.
        LoggerUtils.i(TAG, JsonUtils.getGson().toJson(obj));
        return obj;
    }
}
