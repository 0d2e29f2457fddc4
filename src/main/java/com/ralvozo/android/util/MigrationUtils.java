/*
 * Carries a login over from an earlier install of the app. It reads a JSON "user" entry from the
 * default shared preferences and takes its token. It installs that token on BanjoClient and
 * confirms it with a me request, reporting the outcome through MigrationListener. attemptMigration
 * marks the migration as attempted before doing anything else, so hasAttemptedMigration returns
 * true afterwards whether the attempt succeeded or failed.
 */
package com.ralvozo.android.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.users.MeRequest;
import com.ralvozo.android.api.users.MeResponse;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Migration utils that carry the login of a previous app version over to the current one.
 */
public class MigrationUtils {

    private static final String TAG = MigrationUtils.class.getSimpleName();

    /**
     * Reads the flag that attemptMigration sets as its first step.
     */
    public static boolean hasAttemptedMigration() {
        return BanjoClient.hasAttemptedMigration();
    }

    /**
     * Attempts to load the token from the old version of the app and login if it exists.
     */
    public static void attemptMigration(final MigrationListener listener) {
        // Set before any check, so a missing or broken stored user still counts as attempted.
        BanjoClient.setHasAttemptedMigration();
        LoggerUtils.d(TAG, "Attempting Migration");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BanjoApplication.getContext());
        // An absent entry reads as the empty string, which leads to the "No previous user" failure
        // branch.
        String userString = prefs.getString("user", "");

        if (!TextUtils.isEmpty(userString)) {
            try {
                JSONObject obj = new JSONObject(userString);
                // optString falls back to the empty string when the object has no token key, which
                // gives the no-token failure below.
                String token = obj.optString("token", "");

                if (!TextUtils.isEmpty(token)) {
                    // The token is installed before loadMe runs, and loadMe clears it again when
                    // the me call returns no user.
                    BanjoClient.setAuthToken(token);
                    loadMe(listener);
                    LoggerUtils.d(TAG, "Found auth token, making me call.");
                } else {
                    // A null listener is allowed on every path, and the outcome is then not
                    // reported to anyone.
                    if (listener != null) {
                        LoggerUtils.d(TAG, "No token found");
                        listener.onMigrationFailed();
                    }
                }
            } catch (JSONException e) {
                // Stored text that does not parse as a JSON object ends here as a failure, with no
                // log line.
                if (listener != null) {
                    listener.onMigrationFailed();
                }
            }
        } else {
            if (listener != null) {
                LoggerUtils.d(TAG, "No previous user");
                listener.onMigrationFailed();
            }
        }
    }

    /**
     * This call will rebind the current auth token with the backend.
     * If a valid user is returned we know the migration was successful, failure otherwise.
     */
    private static void loadMe(final MigrationListener listener) {
        new MeRequest().get(new AbstractRequest.RequestCallback<MeResponse>() {
            @Override
            public void onRequestComplete(MeResponse response, Exception exception) {
                // Success needs both a response and a me object. An empty user id only skips the
                // analytics tag and still reports success.
                if (response != null) {
                    if (response.getMe() != null) {
                        String userId = response.getMe().getId();

                        if (!TextUtils.isEmpty(userId)) {
                            BanjoAnalytics.tagGlobalEvent("User.UID", userId);
                        }
                        LoggerUtils.d(TAG, "Got me user, migration successful");
                        if (listener != null) {
                            listener.onMigrationSuccessful();
                        }
                    } else {
                        // Clearing the token stops a token the backend did not accept from staying
                        // installed.
                        BanjoClient.setAuthToken(null); //revoke invalid token
                        LoggerUtils.d(TAG, "migration failed");
                        if (listener != null) {
                            listener.onMigrationFailed();
                        }
                    }
                } else {
                    // A null response is handled the same way as a missing user, whatever
                    // exception came with it.
                    LoggerUtils.d(TAG, "Me call failed, migration failed");
                    BanjoClient.setAuthToken(null); //revoke invalid token
                    if (listener != null) {
                        listener.onMigrationFailed();
                    }
                }
            }
        });
    }

    public interface MigrationListener {
        void onMigrationSuccessful();

        void onMigrationFailed();
    }
}
