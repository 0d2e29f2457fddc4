/*
 * Central JSON and gzip helpers. A single cached Gson instance carries custom adapters for map
 * coordinates, dates, sign-in choices, place searches, push notifications and server responses.
 * The toJson and fromJson calls all go through that instance, and several of the adapters call
 * getGson themselves to parse nested parts. fromAsset reads a bundled asset file and parses it.
 * The zip helpers turn an object into gzipped JSON bytes and gunzip raw bytes. IO failures are
 * logged rather than thrown, so callers get null or a partial or empty array instead of an
 * exception.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.http.SingleUpdateResponse;
import com.ralvozo.android.http.SportsScoreResponse;
import com.ralvozo.android.model.node.PlaceSearchListWrapper;
import com.ralvozo.android.model.node.SignInChoices;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.snotifications.model.common.message.BanjoMessage;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Built on first use by getGson and then reused for every conversion here and by the adapters
     * that call back into it.
     */
    private static Gson gson;

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return getGson().toJson(object, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = getGsonBuilder().create();
        }
        return gson;
    }

    /**
     * Returns a new builder on each call, so callers can add more settings without touching the
     * cached Gson. Each type gets a separate serializer and deserializer registration, and Gson
     * uses the serializer for writing and the deserializer for reading.
     */
    public static GsonBuilder getGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(LatLng.class, new LatLngDeserializer())
                .registerTypeAdapter(LatLng.class, new LatLngSerializer())
                .registerTypeAdapter(LatLngBounds.class, new LatLngBoundsSerializer())
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(Date.class, new DateSerializer())
                .registerTypeAdapter(SignInChoices.class, new SignInChoicesDeserializer())
                .registerTypeAdapter(SignInChoices.class, new SignInChoicesSerializer())
                .registerTypeAdapter(SingleUpdateResponse.class, new SingleUpdateDeserializer())
                .registerTypeAdapter(PlaceSearchListWrapper.class, new PlaceSearchListDeserializer())
                .registerTypeAdapter(PushNotification.class, new PushNotificationDeserializer())
                .registerTypeAdapter(SportsScoreResponse.class, new SportsScoreResponseDeserializer());
    }

    /**
     * Returns null if the asset can't be opened or read, after logging the error. Parse errors
     * from Gson are not caught here.
     */
    public static <T> T fromAsset(String assetFile, Class<T> tClass) {
        T t = null;
        try {
            InputStream inputStream = BanjoApplication.getContext().getAssets().open(assetFile);
            String json = StringUtils.fromStream(inputStream);
            t = fromJson(json, tClass);
        } catch (IOException e) {
            LoggerUtils.e(TAG, "", e);
        }
        return t;
    }

    /**
     * @param contentBytes - gzipped bytes
     * @return - unzipped/uncompressed version
     */
    public static byte[] getUnzippedBytes(byte[] contentBytes) {
        // The output starts empty, so a read or format failure still returns whatever bytes were
        // unzipped before it. Input that isn't gzip data returns an empty array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(contentBytes);
        try {
            GZIPInputStream zis = new GZIPInputStream(bais);

            // Reads in chunks of up to 256 bytes until read returns -1 at the end of the stream.
            // Each chunk copies only n bytes, since the last read may not fill the buffer.
            byte[] tmpBuffer = new byte[256];
            int n;
            while ((n = zis.read(tmpBuffer)) >= 0) {
                baos.write(tmpBuffer, 0, n);
            }
            zis.close();
        } catch (IOException ex) {
            LoggerUtils.e(TAG, "", ex);
        }

        return baos.toByteArray();
    }

    /**
     * @param object object to be converted to compressed json bytes
     * @return byte array representing compressed json
     */
    public static byte[] toZippedBytes(Object object) {
        // getBytes without a charset uses the platform default encoding.
        byte[] content = JsonUtils.toJson(object).getBytes();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(content);
            // close finishes the gzip stream and writes its trailer, so the bytes are only
            // complete after this call.
            gzipOutputStream.close();
        } catch (IOException e) {
            LoggerUtils.e(TAG, "", e);
        }

        // The ratio is 1 minus compressed size over raw size. For example, 1000 JSON bytes
        // compressed to 250 logs 0.75. Messages also log their type.
        if (object instanceof BanjoMessage) {
            LoggerUtils.i(TAG, "Compression ratio " + (1 - (byteArrayOutputStream.size() * 1f / content.length))
                    + " For message type : " + ((BanjoMessage) object).getType());
        } else {
            LoggerUtils.i(TAG, "Compression ratio " + (1 - (byteArrayOutputStream.size() * 1f / content.length)));
        }
        return byteArrayOutputStream.toByteArray();

    }

}
