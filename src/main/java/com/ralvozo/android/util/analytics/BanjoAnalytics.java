/*
 * Sends screen views and named events to two back ends at once, the injected BanjoGoogleAnalytics
 * and a LocalyticsSession built from a key string resource. The static facade methods all go
 * through the lazily created shared instance from get(); the tagEvent overloads reduce their
 * arguments to a String map, and sendEvent logs it and forwards it to both back ends. The session
 * has to be opened with open() before tagging and closed with close(), which also uploads. screen,
 * entry, exit and tag drop a null screen name, and the first three also honour a shouldTag flag.
 */
package com.ralvozo.android.util.analytics;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.CollectionUtils;
import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Utility for Analytics
 */
public class BanjoAnalytics {

    /**
     * The shared instance is built on first use with the release key and then reused until
     * sBanjoAnalytics is reassigned; because the field is protected, a subclass can replace it.
     */
    public static BanjoAnalytics get() {
        if (sBanjoAnalytics == null) {
            sBanjoAnalytics = new BanjoAnalytics(BanjoApplication.getContext());
        }

        return sBanjoAnalytics;
    }

    // tags
    private static final String ERROR_EVENT = "Banjo Error";
    private static final String REFERRAL_EVENT = "Banjo Referral";
    private static final String GLOBAL_EVENT = "Banjo Global";

    protected static BanjoAnalytics sBanjoAnalytics;

    /**
     * Uses the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private LocalyticsSession sLocalyticsSession;

    @Inject
    BanjoGoogleAnalytics mGoogleAnalytics;

    /**
     * Only injects mGoogleAnalytics, so with this constructor the session field stays null.
     */
    public BanjoAnalytics() {
        ((BanjoApplication) BanjoApplication.getContext()).inject(this);
    }

    /**
     * The session is created first and the injected field is filled second, so the instance can
     * only be used once both steps are done.
     */
    protected BanjoAnalytics(String localyticsKey, Context context) {
        sLocalyticsSession = new LocalyticsSession(context, localyticsKey);
        ((BanjoApplication) context).inject(this);
    }

    protected BanjoAnalytics(Context context) {
        this(context.getString(R.string.localytics_key_release), context);
    }

    public LocalyticsSession getSession() {
        return sLocalyticsSession;
    }

    public static void openSession() {
        get().open();
    }

    public static void closeSession() {
        get().close();
    }

    public void open() {
        LoggerUtils.i(TAG, "Open session");
        getSession().open();
    }

    public void close() {
        LoggerUtils.i(TAG, "Close session");
        getSession().close();
        // Upload is called right after close, so each close also asks Localytics to send what the
        // session holds.
        getSession().upload();
    }

    public static void tagReferralEvent(Map<String, String> event) {
        tagEvent(REFERRAL_EVENT, event);
    }

    public static void tagGlobalEvent(String key, String value) {
        tagEvent(GLOBAL_EVENT, key, value);
    }

    /**
     * Tag error event with data
     */
    public void tagErrorEvent(String error, String data) {
        tagEvent(ERROR_EVENT, error, data);
    }

    /**
     * A call with exactly two strings resolves here rather than to the varargs overload, so
     * tagEvent("Help View", "Open") sends {"Action": "Open"}.
     */
    public static void tagEvent(String eventName, String action) {
        tagEvent(eventName, AnalyticsEvent.KEY_ACTION, action);
    }

    /**
     * Three strings resolve here, not to varargs: tagEvent("Search View", "Type", "Place") sends
     * the one-entry map {"Type": "Place"}.
     */
    public static void tagEvent(String eventName, String key, String value) {
        HashMap<String, String> event = new HashMap<>();
        event.put(key, value);
        tagEvent(eventName, event);
    }

    /**
     * Only four or more strings (or an explicit array) reach this overload; how the array becomes
     * a map is left to CollectionUtils.toMap.
     */
    public static void tagEvent(String eventName, String... values) {
        tagEvent(eventName, CollectionUtils.toMap(values));
    }

    public static void tagEvent(String eventName, Map<String, String> values) {
        get().sendEvent(eventName, values);
    }

    public static void tagScreen(String screenName) {
        get().sendScreen(screenName);
    }

    /**
     * Each pair is logged only when the map is not empty, but the map is forwarded to both back
     * ends in every case, even when it is empty or null, with Google Analytics first and
     * Localytics second.
     */
    protected void sendEvent(String eventName, Map<String, String> values) {
        LoggerUtils.i(TAG, "Tag screen event: " + eventName);
        if (CollectionUtils.isNotEmpty(values)) {
            for (String key : values.keySet()) {
                LoggerUtils.i(TAG, key + " : " + values.get(key));
            }
        }

        mGoogleAnalytics.tagEvent(eventName, values);
        getSession().tagEvent(eventName, values);
    }

    protected void sendScreen(String screenName) {
        LoggerUtils.i(TAG, "Tag screen: " + screenName);
        mGoogleAnalytics.tagScreen(screenName);
        getSession().tagScreen(screenName);
    }

    public BanjoGoogleAnalytics getGoogleAnalytics() {
        return mGoogleAnalytics;
    }

    /**
     * Send analytics event for movement on a screen
     *
     * screenName
     * shouldTag: Adds check, allowing the event to only fire if necessary
     */
    public static void screen(String screenName, boolean shouldTag) {
        // A null name or a false shouldTag sends nothing; otherwise the screen goes through the
        // shared instance to both back ends.
        if (screenName != null && shouldTag) {
            get().tagScreen(screenName);
        }
    }

    /**
     * Send analytics event for entry into a screen
     */
    public static void entry(String screenName, boolean shouldTag) {
        // Records entry as an ordinary event whose name is the screen name and whose map is
        // {"Action": "Entry"}; exit below does the same with "Exit".
        if (screenName != null && shouldTag) {
            get().tagEvent(screenName, AnalyticsEvent.KEY_ACTION, "Entry");
        }
    }

    /**
     * Send analytics event for exit to a screen
     */
    public static void exit(String screenName, boolean shouldTag) {
        if (screenName != null && shouldTag) {
            get().tagEvent(screenName, AnalyticsEvent.KEY_ACTION, "Exit");
        }
    }

    /**
     * Send analytics event for action on a screen
     */
    public static void tag(String screenName, String... keyValues) {
        // Only the null check applies here, with no shouldTag flag; keyValues are handed on to the
        // varargs tagEvent overload.
        if (screenName != null) {
            get().tagEvent(screenName, keyValues);
        }
    }

    /**
     * Both values go only to the Localytics session; Google Analytics is not told.
     */
    public void setCustomerInfo(String unqiueId, String displayName) {
        getSession().setCustomerId(unqiueId);
        getSession().setCustomerName(displayName);
    }

}
