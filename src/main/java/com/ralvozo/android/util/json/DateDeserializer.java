/*
 * Gson deserializer that turns a JSON number of seconds since the epoch into a Date. JSON null
 * becomes null, and arrays or objects are logged and rejected.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.LoggerUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads dates given as seconds since the epoch.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        Date date = null;
        if (jsonElement.isJsonNull()) {
            date = null;
        } else if (jsonElement instanceof JsonPrimitive) {
            // The value is in seconds and Date takes milliseconds, so it is multiplied by 1000.
            // For example, 1500000000 becomes 1500000000000 ms. A string primitive is parsed as a
            // long too.
            long timestamp = jsonElement.getAsLong();
            date = new Date(timestamp * 1000);
        } else {
            LoggerUtils.e(getClass().getSimpleName(), jsonElement.toString());
            throw new JsonParseException("Invalid date");
        }

        return date;
    }
}
