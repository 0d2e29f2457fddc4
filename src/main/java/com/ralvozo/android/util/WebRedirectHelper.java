package com.ralvozo.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralvozo.android.LoggerUtils;

/**
 * Sends links that a web view can't load (market:, mailto:, tel:, app schemes) to the app that
 * handles them.
 */
public class WebRedirectHelper {

    /**
     * True when the url was handed outside, so the web view must not load it.
     */
    public boolean shouldRedirect(WebView view, Activity activity, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            ApplicationStateHandler.extendDelayTime();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                view.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            LoggerUtils.w(WebRedirectHelper.class.getSimpleName(), "No app for " + url);
        }
        return true;
    }
}
