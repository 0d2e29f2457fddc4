package com.ralvozo.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvozo.android.activity.ExternalSourceActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Deep links: opening them, and their path, query and source.
 */
public class DeepLinkUtils {

    private static final String EXTRA_DEEP_LINK = "tour.extras.deeplink";
    private static final String EXTRA_ACTION = "tour.action.deeplink";

    /**
     * Opens the deep link the intent carries in EXTRA_DEEP_LINK (with the original action in
     * EXTRA_ACTION) through ExternalSourceActivity, which signs in first when needed.
     */
    public static void handleUrl(Context context, Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_DEEP_LINK);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent deepLinkIntent = new Intent(context, ExternalSourceActivity.class)
                .setData(Uri.parse(url))
                .setAction(intent.getStringExtra(EXTRA_ACTION));
        if (!(context instanceof Activity)) {
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(deepLinkIntent);
    }

    /**
     * The deep link as a Google+ deep-link id; getGPlusDeepLink reads it back.
     */
    public static String encodeDeepLinkId(String deepLink) {
        return deepLink == null ? null : Uri.encode(deepLink);
    }

    public static Uri getGPlusDeepLink(String deepLinkId) {
        return deepLinkId == null ? null : Uri.parse(Uri.decode(deepLinkId));
    }

    /**
     * The link's "source" parameter, or null.
     */
    public static String getSource(Uri deepLink) {
        return deepLink == null || deepLink.isOpaque() ? null : deepLink.getQueryParameter("source");
    }

    /**
     * "path" is the host and path (e.g. "app.example/open/event_feed"), "query" the raw query,
     * not decoded. A missing part is left out.
     */
    public static Map<String, String> toMap(Uri deepLink) {
        Map<String, String> map = new HashMap<String, String>();
        if (deepLink != null && !deepLink.isOpaque()) {
            String host = deepLink.getHost();
            String path = deepLink.getPath();
            map.put("path", (host == null ? "" : host) + (path == null ? "" : path));
            if (deepLink.getEncodedQuery() != null) {
                map.put("query", deepLink.getEncodedQuery());
            }
        }
        return map;
    }
}
