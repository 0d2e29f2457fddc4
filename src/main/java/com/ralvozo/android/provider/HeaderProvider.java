/*
 * Builds the HTTP request headers for a URL. Every request gets Accept-Language. URLs for which
 * ResourceUtils.isBanjoDomain is true also get the client UUID, the version and a User-Agent; they
 * get the auth token and a remember_token cookie when signed in, the session id if one exists, and
 * the last valid location. The constructor asks the application to inject this instance, so the
 * injected fields are set before getHeaders can run.
 */
package com.ralvozo.android.provider;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.location.GeoUtils;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

public class HeaderProvider {

    private static final String TAG = HeaderProvider.class.getSimpleName();

    public static final String HEADER_AUTH_TOKEN = "X-BANJO-AUTH-TOKEN";

    public static final String HEADER_UUID = "X-BANJO-CLIENT-UUID";

    public static final String HEADER_CLIENT_VERSION = "X-BANJO-CLIENT-VERSION";

    public static final String HEADER_SESSION_ID = "X-BANJO-SESSION-ID";

    public static final String HEADER_LATITUDE = "X-BANJO-LOCATION-LAT";

    public static final String HEADER_LONGITUDE = "X-BANJO-LOCATION-LON";

    public static final String HEADER_REFERER = "Referer";

    public static final String HEADER_USER_AGENT = "User-Agent";

    public static final String HEADER_LANGUAGE = "Accept-Language";

    @Inject
    @Named("device_type")
    String mDeviceType;

    @Inject
    Context mContext;

    @Inject
    @Named("uuid")
    String mUUID;

    @Inject
    GeoProvider mGeoProvider;

    public HeaderProvider() {
        ((BanjoApplication) BanjoApplication.getContext()).inject(this);
    }

    public HashMap<String, String> getHeaders(String url) {
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put(HEADER_LANGUAGE, getLanguageString(Locale.getDefault()));

        // Other hosts receive only the language header, so the token, UUID and location go only to
        // these URLs.
        if (ResourceUtils.isBanjoDomain(url)) {
            if (AuthTokenProvider.get().isAuthenticated()) {
                headers.put(HEADER_AUTH_TOKEN, AuthTokenProvider.get().getToken());
                // The token is sent twice: once as X-BANJO-AUTH-TOKEN and once as a remember_token
                // cookie.
                headers.put("Cookie", "remember_token=" + AuthTokenProvider.get().getToken());
            }
            headers.put(HEADER_UUID, mUUID);
            headers.put(HEADER_CLIENT_VERSION, "4.6.2.1");
            headers.put(HEADER_USER_AGENT, getUserAgent(mContext, mDeviceType));

            String sessionId = Me.getSessionId();
            if (sessionId != null) {
                headers.put(HEADER_SESSION_ID, sessionId);
            }

            Location location = mGeoProvider.getLastLocation();

            // Both coordinates are sent only for a location GeoUtils accepts, as Double.toString
            // text such as "40.5" and "-3.25".
            if (GeoUtils.isValidLocation(location)) {
                headers.put(HEADER_LATITUDE, Double.toString(location.getLatitude()));
                headers.put(HEADER_LONGITUDE, Double.toString(location.getLongitude()));
            }
        }

        return headers;
    }

    private String getLanguageString(Locale locale) {
        // Locale en_US gives "en-us"; a language-only locale such as "fr" stays "fr".
        return StringUtils.lowerCase(locale.toString()).replace("_", "-");
    }

    public static String getUserAgent(Context context, String deviceType) {
        String version = "4.6.2.1";
        String env = context.getString(R.string.environment);
        String elements[] = new String[] {
                "Banjo", version, deviceType, env
        };
        return TextUtils.join("/", elements);
    }
}
