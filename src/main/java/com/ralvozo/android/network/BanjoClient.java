/*
 * Wraps the HTTP client so that every request made through it carries the app's standard headers:
 * auth token, language, device identity, client version and environment, user agent, last known
 * location and the view referrer. The headers are recomputed on each execute call, so they reflect
 * the token, locale and location at send time. Two static helpers build the same set for Apache
 * messages and as a plain map. The auth token lives in AuthTokenProvider and in the "prefs.client"
 * preferences file, which also holds a one-time auth migration flag. Setting a non-empty token
 * rebuilds the shared client's headers and posts a sessions request and a clients request.
 */
package com.ralvozo.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.api.ClientsRequest;
import com.ralvozo.android.api.SessionsRequest;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.GeoUtils;
import com.elririo.httpclient.AsyncCallback;
import com.elririo.httpclient.ConsoleRequestLogger;
import com.elririo.httpclient.HttpRequest;
import com.elririo.httpclient.HttpResponse;
import com.elririo.httpclient.RequestHandler;
import com.elririo.httpclient.android.AndroidHttpClient;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.AbstractHttpMessage;

public class BanjoClient extends AndroidHttpClient {

    private static final String TAG = BanjoClient.class.getSimpleName();

    /**
     * Used by both constructors, so every client built here gets the same retry count and timeout
     * values.
     */
    private static final int CONNECTION_TIMEOUT_INTERVAL = 8000;
    private static final int READ_TIMEOUT_INTERVAL = 15000;
    private static final int MAX_RETRIES = 2;

    public static final String CLIENT_PREFS_NAME = "prefs.client";
    /**
     * Resolves to "prefs.client.auth.migration", a key stored in the same preferences file as the
     * auth token.
     */
    private static final String AUTH_MIGRATION_ATTEMPTED = CLIENT_PREFS_NAME + ".auth.migration";

    public static final String HEADER_AUTH_TOKEN = "X-BANJO-AUTH-TOKEN";
    public static final String HEADER_UUID = "X-BANJO-CLIENT-UUID";
    public static final String HEADER_LANGUAGE = "Accept-Language";
    public static final String HEADER_CLIENT_TYPE = "X-BANJO-CLIENT-TYPE";
    public static final String HEADER_CLIENT_VERSION = "X-BANJO-CLIENT-VERSION";
    public static final String HEADER_HARDWARE_ID = "X-BANJO-CLIENT-HW-ID";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_LATITUDE = "X-BANJO-LOCATION-LAT";
    public static final String HEADER_LONGITUDE = "X-BANJO-LOCATION-LON";
    public static final String HEADER_CLIENT_ENVIRONMENT = "X-BANJO-CLIENT-ENVIRONMENT";
    public static final String HEADER_VIEW_REFERRER = "X-BANJO-VIEW-REFERRER";

    /**
     * Both fields stay null until setInstance assigns them, and it always assigns the same object
     * to both.
     */
    private static BanjoClient sInstance;
    private static BanjoClient sLoggingEnabledInstance;

    /**
     * Per-instance value, so it only reaches requests sent through this same client object.
     */
    private String mReferrer;

    /**
     * Differs from the console logger only in that logging is fixed on or off when the client is
     * built.
     */
    private class BanjoRequestLogger extends ConsoleRequestLogger {

        private boolean mLogggingEnabled;

        public BanjoRequestLogger(boolean loggingEnabled) {
            this.mLogggingEnabled = loggingEnabled;
        }

        @Override
        public boolean isLoggingEnabled() {
            return mLogggingEnabled;
        }
    }

    /**
     * Uses the application's base API URL, with logging off.
     */
    public BanjoClient() {
        this(BanjoApplication.getBaseApiUrl(), false);
    }

    public BanjoClient(String baseUrl, boolean loggingEnabled) {
        super(baseUrl);
        setMaxRetries(MAX_RETRIES);
        setConnectionTimeout(CONNECTION_TIMEOUT_INTERVAL);
        setReadTimeout(READ_TIMEOUT_INTERVAL);
        setRequestLogger(new BanjoRequestLogger(loggingEnabled));
    }

    /**
     * Same retry, timeout and logger setup as the two-argument constructor, plus a caller-supplied
     * RequestHandler.
     */
    public BanjoClient(String baseUrl, boolean loggingEnabled, RequestHandler requestHandler) {
        super(baseUrl, requestHandler);
        setMaxRetries(MAX_RETRIES);
        setConnectionTimeout(CONNECTION_TIMEOUT_INTERVAL);
        setReadTimeout(READ_TIMEOUT_INTERVAL);
        setRequestLogger(new BanjoRequestLogger(loggingEnabled));
    }

    /**
     * When no instance has been set, each call returns a new client, so a referrer or headers set
     * on one result are not seen by the next call.
     */
    public static BanjoClient getInstance() {
        return sInstance != null ? sInstance : new BanjoClient();
    }

    @Deprecated
    public static void setInstance(BanjoClient instance) {
        sInstance = instance;
        sLoggingEnabledInstance = instance;
    }

    /**
     * When unset, this returns a new client with an empty base URL and logging on.
     */
    public static BanjoClient getLoggingEnabledInstance() {
        return sLoggingEnabledInstance == null ? new BanjoClient("", true) : sLoggingEnabledInstance;
    }

    @Override
    protected void executeAsync(HttpRequest req, AsyncCallback callback) {
        // Headers are applied before delegating, so a token changed since the last request is
        // picked up.
        applyHeaders();
        super.executeAsync(req, callback);
    }

    @Override
    public HttpResponse execute(HttpRequest req) {
        applyHeaders();
        return super.execute(req);
    }

    /**
     * Instance version that sets the headers on the client itself. The auth header is added only
     * when a token exists, and location only when GeoUtils reports it both non-dummy and valid.
     * The referrer header is cleared when the referrer is null or empty, so a value from an
     * earlier request is not sent again.
     */
    @SuppressWarnings("deprecation")
    private void applyHeaders() {
        LoggerUtils.d("TOKEN", "Applying headers");
        if (isAuthenticated()) {
            addHeader(HEADER_AUTH_TOKEN, getAuthToken());
        }

        addHeader(HEADER_LANGUAGE, getLanguageString(Locale.getDefault()));
        addHeader(HEADER_UUID, BanjoApplication.getUUID());
        addHeader(HEADER_CLIENT_VERSION, BanjoApplication.getVersion());
        addHeader(HEADER_CLIENT_TYPE, BanjoApplication.getDeviceType());
        addHeader(HEADER_CLIENT_ENVIRONMENT, BanjoApplication.getEnvironment());
        addHeader(HEADER_USER_AGENT, BanjoApplication.getUserAgent());

        Location location = GeoUtils.getLastKnownLocation();
        if (!GeoUtils.isDummyLocation(location) && GeoUtils.isValidLocation(location)) {
            addHeader(HEADER_LATITUDE, Double.toString(location.getLatitude()));
            addHeader(HEADER_LONGITUDE, Double.toString(location.getLongitude()));
        }

        if (!TextUtils.isEmpty(getReferrer())) {
            addHeader(HEADER_VIEW_REFERRER, getReferrer());
        } else {
            clearHeader(HEADER_VIEW_REFERRER);
        }
    }

    /**
     * Static counterpart for an Apache message. Having no instance, it has no referrer, and it
     * only adds headers; it never clears them.
     */
    public static void applyHeaders(AbstractHttpMessage httpMessage) {
        LoggerUtils.d("TOKEN", "Applying headers");
        if (isAuthenticated()) {
            httpMessage.addHeader(HEADER_AUTH_TOKEN, getAuthToken());
        }

        httpMessage.addHeader(HEADER_LANGUAGE, getLanguageString(Locale.getDefault()));
        httpMessage.addHeader(HEADER_UUID, BanjoApplication.getUUID());
        httpMessage.addHeader(HEADER_CLIENT_VERSION, BanjoApplication.getVersion());
        httpMessage.addHeader(HEADER_CLIENT_TYPE, BanjoApplication.getDeviceType());
        httpMessage.addHeader(HEADER_CLIENT_ENVIRONMENT, BanjoApplication.getEnvironment());
        httpMessage.addHeader(HEADER_USER_AGENT, BanjoApplication.getUserAgent());

        Location location = GeoUtils.getLastKnownLocation();
        if (!GeoUtils.isDummyLocation(location) && GeoUtils.isValidLocation(location)) {
            httpMessage.addHeader(HEADER_LATITUDE, Double.toString(location.getLatitude()));
            httpMessage.addHeader(HEADER_LONGITUDE, Double.toString(location.getLongitude()));
        }
    }

    /**
     * Same header set as a map, plus a Cookie entry; for example, a token "abc" gives
     * "remember_token=abc". Location keys are absent whenever the location is dummy or invalid.
     */
    @SuppressWarnings("deprecation")
    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();

        if (isAuthenticated()) {
            headers.put(HEADER_AUTH_TOKEN, getAuthToken());
            headers.put("Cookie", "remember_token=" + getAuthToken());
        }

        headers.put(HEADER_LANGUAGE, getLanguageString(Locale.getDefault()));
        headers.put(HEADER_UUID, BanjoApplication.getUUID());
        headers.put(HEADER_CLIENT_VERSION, BanjoApplication.getVersion());
        headers.put(HEADER_CLIENT_TYPE, BanjoApplication.getDeviceType());
        headers.put(HEADER_CLIENT_ENVIRONMENT, BanjoApplication.getEnvironment());
        headers.put(HEADER_USER_AGENT, BanjoApplication.getUserAgent());

        Location location = GeoUtils.getLastKnownLocation();
        if (!GeoUtils.isDummyLocation(location) && GeoUtils.isValidLocation(location)) {
            headers.put(HEADER_LATITUDE, Double.toString(location.getLatitude()));
            headers.put(HEADER_LONGITUDE, Double.toString(location.getLongitude()));
        }

        return headers;
    }

    /**
     * Only a null token counts as signed out, so an empty token still reports true here, whereas
     * setAuthToken treats empty as no token when deciding whether to post.
     */
    public static boolean isAuthenticated() {
        return getAuthToken() != null;
    }

    /**
     * The one token that AuthTokenProvider keeps for both versions of the app.
     */
    public static String getAuthToken() {
        return AuthTokenProvider.get().getToken();
    }

    public static void setAuthToken(String authToken) {
        // The shared token is set first so the headers and requests below use the new token.
        AuthTokenProvider.get().setToken(authToken);
        if (authToken != null) {
            LoggerUtils.d("TOKEN", "Auth token set");
        }
        // Also stores the token under a key read from string resources. commit writes
        // synchronously, and a null token removes the key.
        SharedPreferences prefs =
            BanjoApplication.getContext().getSharedPreferences(CLIENT_PREFS_NAME, Context.MODE_PRIVATE);
        String tokenKey = BanjoApplication.getContext().getString(R.string.auth_token_key);
        prefs.edit().putString(tokenKey, authToken).commit();
        // Clears the shared client's headers and applies them again, so the new token (or its
        // absence) replaces the old auth header.
        getInstance().clearHeaders();
        getInstance().applyHeaders();
        // Null and empty tokens skip these posts; any other value triggers a sessions post and a
        // clients post.
        if (!TextUtils.isEmpty(authToken)) {
            new SessionsRequest().post(null);
            new ClientsRequest().post(null);
        }
    }

    /**
     * Returns false until setHasAttemptedMigration has run; the flag is never reset to false by
     * the code shown here.
     */
    public static boolean hasAttemptedMigration() {
        return BanjoApplication.getContext().getSharedPreferences(CLIENT_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(AUTH_MIGRATION_ATTEMPTED, false);
    }

    public static void setHasAttemptedMigration() {
        SharedPreferences prefs =
            BanjoApplication.getContext().getSharedPreferences(CLIENT_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(AUTH_MIGRATION_ATTEMPTED, true).commit();
    }

    /**
     * Locale.toString output, lowercased, with underscores turned into hyphens; for example, en_US
     * becomes "en_us" and then "en-us".
     */
    private static String getLanguageString(Locale locale) {
        return StringUtils.lowerCase(locale.toString()).replace("_", "-");
    }

    public String getReferrer() {
        return mReferrer;
    }

    /**
     * Read on each instance applyHeaders call; setting null or an empty string removes the
     * referrer header from the next request.
     */
    public void setReferrer(String referrer) {
        this.mReferrer = referrer;
    }
}
