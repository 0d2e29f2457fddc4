package com.ralvozo.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A UUID for this device, made once (from ANDROID_ID when that is usable, else random) and kept
 * in the "device_id" preferences.
 */
public class DeviceUUIDFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    // the ANDROID_ID that many devices of one early release shared
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private final String mUuid;

    public DeviceUUIDFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREFS_DEVICE_ID, null);
        if (uuid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId != null && !BROKEN_ANDROID_ID.equals(androidId)
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString()
                    : UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, uuid).apply();
        }
        mUuid = uuid;
    }

    public String getStringUUID() {
        return mUuid;
    }
}
