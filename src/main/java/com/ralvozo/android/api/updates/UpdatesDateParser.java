package com.ralvozo.android.api.updates;

import android.text.format.DateUtils;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Turns a seconds-since-epoch JSON number into a Date, treating 0 as now.
 */
public class UpdatesDateParser extends JsonDeserializer<Date> {

    // In the JSON, we get SECONDS since the epoch. But in java, we want MILLISECONDS.
    private static final int R_SECOND_TO_MILLISECOND_CONVERSION = 1000;

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        Date result;

        // A null parser gives the current time instead of failing.
        if (jp == null) {
            result = new Date();
        } else {
            long localEpoch = jp.getLongValue();

            if (localEpoch == 0) {
                // 0 is default - just set to now.
                result = new Date();
            } else {
                // Add in the offset to UTC.
                Date localReal = new Date(localEpoch * R_SECOND_TO_MILLISECOND_CONVERSION);
                // Adds the device zone offset in minutes. For example, an offset of -60 subtracts
                // 3,600,000 ms.
                result = new Date(
                        localReal.getTime() + (localReal.getTimezoneOffset()
                                * DateUtils.MINUTE_IN_MILLIS));
            }
        }

        return result;
    }

}
