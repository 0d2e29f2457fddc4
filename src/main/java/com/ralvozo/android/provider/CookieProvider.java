/*
 * Moves login cookies between the app's preference store and the WebView CookieManager.
 * storeCookies copies the cookies the WebView holds for the base URL into "prefs.oauth". sync
 * wipes the WebView cookies and, when signed in, writes back the saved string, or a remember_token
 * cookie built from the auth token if none is saved. addCookieToHeader puts that same string into
 * a header map, and getCookies is the parser that sync relies on.
 */
package com.ralvozo.android.provider;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.Pref;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieProvider {

    public static final String PREFS_NAME = "prefs.oauth";

    public static final String PREFS_KEY_COOKIES = "prefs.oauth.cookies";

    private Pref mPref;

    private final String TAG = this.getClass().getSimpleName();

    public void sync(Context context) {

        CookieSyncManager.createInstance(context);

        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Every cookie is removed first, so a signed-out user ends with an empty WebView cookie
        // store after the final sync.
        manager.removeAllCookie();

        if (AuthTokenProvider.get().isAuthenticated()) {
            String cookie = getPref().getString(PREFS_KEY_COOKIES, "remember_token=" + AuthTokenProvider.get().getToken());
            ArrayList<Cookie> cookies = getCookies(cookie, context.getString(R.string.cookie_url));

            StringBuilder value = new StringBuilder();
            if (!cookies.isEmpty()) {
                for (Cookie c : cookies) {
                    LoggerUtils.d("Cookie", c.getName());

                    String domain = c.getDomain();
                    // Each cookie is set on its own and the builder is reset afterwards; name "a",
                    // value "1" and domain D give "a=1;domain=D".
                    value.append(c.getName()).append('=').append(c.getValue()).append(";domain=").append(domain);

                    manager.setCookie(domain, value.toString());
                    value.setLength(0);
                }
            }
        }

        CookieSyncManager.getInstance().sync();
    }

    private Pref getPref() {
        if (mPref == null) {
            mPref = new Pref(PREFS_NAME);
        }
        return mPref;
    }

    /**
     * Splits on ';', trims each piece and splits it on '=', keeping only pieces with exactly two
     * parts, each tagged with the given domain and path "/". For "a=1; b=2; flag" the list holds a
     * and b and drops flag. A null or empty string gives an empty list, never null.
     */
    public ArrayList<Cookie> getCookies(String cookieString, String cookieDomain) {
        ArrayList<Cookie> cookies = null;

        if (!TextUtils.isEmpty(cookieString)) {
            String[] cookieArray = cookieString.split(";");

            if (cookieArray != null) {
                cookies = new ArrayList<Cookie>(cookieArray.length);

                for (String c : cookieArray) {
                    String[] keyVal = c.trim().split("=");
                    if (keyVal != null && keyVal.length == 2) {
                        String key = keyVal[0];
                        LoggerUtils.d(TAG, "$ getCookies Cookie key=" + key);
                        BasicClientCookie cookie = new BasicClientCookie(keyVal[0], keyVal[1]);
                        cookie.setDomain(cookieDomain);
                        cookie.setPath("/");

                        cookies.add(cookie);
                    }
                }
            }
        }

        if (null == cookies) {
            cookies = new ArrayList<Cookie>(0);
        }

        return cookies;
    }

    /**
     * When the WebView holds no cookies for the base URL, the stored string is left as it was.
     * CookieSyncManager.getInstance needs createInstance to have run first, which sync does.
     */
    public void storeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookiesString = cookieManager.getCookie(BanjoApplication.getBaseUrl());
        if (!TextUtils.isEmpty(cookiesString)) {
            LoggerUtils.d(TAG, "Cookies stored");
            getPref().putString(PREFS_KEY_COOKIES, cookiesString);
        }
        CookieSyncManager.getInstance().sync();
    }

    public void addCookieToHeader(Map<String, String> headers) {
        if (AuthTokenProvider.get().isAuthenticated()) {
            String cookie = getPref().getString(PREFS_KEY_COOKIES, "remember_token=" + AuthTokenProvider.get().getToken());
            headers.put("Cookie", cookie);
        }
    }
}
