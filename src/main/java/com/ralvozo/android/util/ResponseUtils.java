/*
 * Reacts to server responses for the whole app. processHeaders lowercases header names into a map.
 * From that map it may close the activity stack and open a forced-upgrade screen, or update the
 * notification badge count. processStatusCode maps 503 and 403 to the maintenance and login
 * screens. handleSSOError opens a provider's error page in a web view. Screens open only while
 * ApplicationStateHandler reports the app is not in the background; the badge update runs
 * regardless.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ForceUpgradeActivity;
import com.ralvozo.android.activity.LoginActivity;
import com.ralvozo.android.activity.MaintenanceModeActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.http.BanjoClient;
import com.ralvozo.android.http.SSOResponse;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.social.SocialProvider;

import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;

public class ResponseUtils {

    // Header Attributes
    public static final String HEADER_FORCE_UPGRADE = "X-Banjo-Force-Upgrade";
    public static final String HEADER_NEW_NOTIFICATIONS = "X-Banjo-New-Notifications";

    public static final String KEY_MAINTENANCE_MODE = "maintenance";

    private static final String TAG = ResponseUtils.class.getSimpleName();

    /**
     * A null header array is ignored entirely.
     */
    public static void processHeaders(Header[] headers) {
        if (headers != null) {
            HashMap<String, String> headerMap = CollectionUtils.newHashMap();

            for (Header header : headers) {
                // Names are lowercased with Locale.US so matching does not depend on the device
                // locale; a repeated header keeps its last value.
                headerMap.put(header.getName().toLowerCase(Locale.US), header.getValue());
                LoggerUtils.i(BanjoClient.TAG, header.getName() + ": " + header.getValue());
            }

            // Only the header's presence matters, not its value. The finish broadcast is sent
            // before the upgrade screen starts. FLAG_ACTIVITY_NEW_TASK is required because the
            // start comes from the application context rather than an activity.
            if (!ApplicationStateHandler.isBackground() && hasHeader(headerMap, HEADER_FORCE_UPGRADE)) {
                Context context = BanjoApplication.getContext();

                // broadcast an action to close all activity in our back stack
                LocalBroadcastManager.getInstance(context)
                                     .sendBroadcast(new Intent("action.finish"));

                // launch activity from Application Context.
                new IntentBuilder(context, ForceUpgradeActivity.class).withFlag(
                        Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                      .withParcelable(
                                                                              "extra.web.view.info",
                                                                              new WebViewInfo(
                                                                                      context.getString(
                                                                                              R.string.force_upgrade_url))
                                                                                      .fullscreen())
                                                                      .startActivity(context);
            }

            if (hasHeader(headerMap, HEADER_NEW_NOTIFICATIONS)) {
                try {
                    String badgeCountString = getHeader(headerMap, HEADER_NEW_NOTIFICATIONS);
                    // For example, "5" sets the badge to 5. An empty, null or non-numeric value
                    // throws NumberFormatException, which is logged and leaves the badge
                    // unchanged.
                    int badgeCount = Integer.parseInt(badgeCountString);
                    Notifications.get().setBadgeCount(badgeCount);
                } catch (NumberFormatException e) {
                    LoggerUtils.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Stored keys are all lowercase, so the exact lookup only hits for an already lowercase key;
     * mixed-case constants such as the two header names above are found by the lowercase fallback.
     */
    private static String getHeader(HashMap<String, String> headerMap, String key) {
        if (headerMap.containsKey(key)) {
            return headerMap.get(key);
        }
        return headerMap.get(key.toLowerCase(Locale.US));
    }

    private static boolean hasHeader(HashMap<String, String> headerMap, String key) {
        return headerMap.containsKey(key) || headerMap.containsKey(key.toLowerCase(Locale.US));
    }

    /**
     * Codes other than 503 and 403 do nothing, and so does any code while the app is in the
     * background.
     */
    public static void processStatusCode(int statusCode, String content) {
        LoggerUtils.i(TAG, "processStatusCode : " + statusCode);

        if (!ApplicationStateHandler.isBackground()) {
            Context context = BanjoApplication.getContext();

            if (statusCode == 503) {
                new IntentBuilder(context, MaintenanceModeActivity.class).withFlag(
                        Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                         .startActivity(context);
            } else if (statusCode == 403) {
                // Preferences are cleared and the user logged out before the login screen opens;
                // CLEAR_TOP removes any activities above an existing login screen in its task.
                LogoutProvider logoutProvider = new LogoutProvider();
                logoutProvider.clearPreferencesAndLogout();

                new IntentBuilder(context, LoginActivity.class).withFlag(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                               .startActivity(context);
            }
        }
    }

    /**
     * Opens nothing when the context is null, the error URL is empty, or the app is in the
     * background. provider must be non-null once those checks pass. Unlike the other screens, this
     * one starts from the caller's context with no new-task flag.
     */
    public static void handleSSOError(Context context, SSOResponse response,
                                      SocialProvider provider) {
        String errorUrl = response.getErrorUrl();
        boolean background = ApplicationStateHandler.isBackground();

        if (context != null &&
            StringUtils.isNotEmpty(errorUrl) &&
            !background) {
            WebViewInfo info = new WebViewInfo(errorUrl, provider.getDisplayName()).fullscreen();
            new IntentBuilder(context, WebViewActivity.class).withParcelable(
                    "extra.web.view.info",
                    info).startActivity(context);
        }
    }
}
