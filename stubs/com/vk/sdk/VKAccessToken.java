// Stand-in for the VK SDK's VKAccessToken, which no registry serves with this API: a VK token,
// kept in shared preferences under a key.
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VKAccessToken {
    public String accessToken;
    public int expiresIn;
    public String userId;

    /**
     * Reads three keys built from key, unlike the VK SDK's one serialized string under key, so a
     * token the SDK saved gives null.
     */
    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains(key + ".access_token")) {
            return null;
        }
        VKAccessToken token = new VKAccessToken();
        token.accessToken = prefs.getString(key + ".access_token", null);
        token.expiresIn = prefs.getInt(key + ".expires_in", 0);
        token.userId = prefs.getString(key + ".user_id", null);
        return token;
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key + ".access_token", accessToken)
                .putInt(key + ".expires_in", expiresIn)
                .putString(key + ".user_id", userId)
                .apply();
    }
}
