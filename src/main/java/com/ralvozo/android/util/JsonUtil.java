package com.ralvozo.android.util;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractResponse;
import com.elririo.httpclient.ParameterMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class JsonUtil {

    /**
     * Converts a ParameterMap to a UTF-8 encoded JSON byte array.
     * @param params A parameter map containing all the params to add to the body.
     * @return A byte representation of a json string which can be posted to the body of the request
     */
    public static byte[] toJsonEncodedBytes(ParameterMap params) {

        // Stays null only if UTF-8 is unsupported; null params give an empty array.
        byte[] byteArray = null;
        try {
            byteArray = JsonUtil.toJson(params).getBytes(("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    /**
     * Returns an empty string for null input or when serialization fails.
     */
    public static String toJson(final Object object) {

        String jsonString = "";
        try {
            jsonString = object == null ? "" : AbstractResponse.OBJECT_MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Returns null for null or empty input, and when parsing fails.
     */
    public static <T> T fromJson(String jsonString, Class<T> clazz) {

        T obj = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                obj = AbstractResponse.OBJECT_MAPPER.readValue(jsonString, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }
}
