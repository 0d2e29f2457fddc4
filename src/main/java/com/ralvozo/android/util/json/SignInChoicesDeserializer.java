/*
 * Gson deserializer that reads a JSON object mapping each choice name to a list of provider
 * strings. Each string is turned into a SocialProvider with SocialProvider.from and added to a
 * SignInChoices. Input that is not an object gives null.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.model.node.SignInChoices;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SignInChoicesDeserializer implements JsonDeserializer<SignInChoices> {

    @Override
    public SignInChoices deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        SignInChoices signInChoices = null;
        if (jsonElement instanceof JsonObject) {
            signInChoices = new SignInChoices();
            // The anonymous TypeToken subclass keeps the generic type HashMap<String,
            // List<String>> at runtime, so Gson can build the nested lists.
            Type listType = new TypeToken<HashMap<String, List<String>>>() {
            }.getType();
            // Parsing to a plain map avoids coming back into this deserializer, which is
            // registered only for SignInChoices.
            HashMap<String, List<String>> signInChoicesMeta = JsonUtils.getGson().fromJson(jsonElement, listType);

            for (String choice : signInChoicesMeta.keySet()) {
                // Each list keeps its order, one provider per string. For example,
                // {"login":["x","y"]} adds the choice login with two providers.
                List<SocialProvider> choices = CollectionUtils.map(signInChoicesMeta.get(choice), new CollectionUtils.Function<String, SocialProvider>() {
                    @Override
                    public SocialProvider apply(String s) {
                        return SocialProvider.from(s);
                    }
                });
                signInChoices.addChoice(choice, choices);
            }
        }

        return signInChoices;
    }
}
