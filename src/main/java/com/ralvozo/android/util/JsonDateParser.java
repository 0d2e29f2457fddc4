/*
 * Jackson deserializer that reads a JSON number as epoch seconds and returns a Date. Zero or a
 * null parser yields the current time instead.
 */
package com.ralvozo.android.util;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class JsonDateParser extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        Date date = null;

        if (jsonParser == null) {
            date = new Date();

        } else {
            // convert sec to milli
            long val = jsonParser.getLongValue();
            if (val == 0) {
                date = new Date();
            } else {
                // For example, 1500000000 seconds becomes new Date(1500000000000L).
                date = new Date(val * 1000);
            }
        }

        return date;
    }
}
