/*
 * Holds the auth token from a Google Plus sign-in reply and, after parsing, saves the reply's
 * cookies to private shared preferences. doAfterParsing reads the lowercase or the capitalized
 * Set-Cookie header, keeps each cookie's name=value part and joins them with "; ". It stores the
 * result under "prefs.oauth.cookies" in the "prefs.oauth" file.
 */
package com.ralvozo.android.api;

import android.content.Context;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class GPlusSSOResponse extends AbstractResponse {

    @JsonProperty("auth_token")
    String mAuthToken;

    public GPlusSSOResponse() {

    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    @Override
    protected void doAfterParsing(Map<String, List<String>> headers) {
        if (headers != null &&
                (headers.containsKey("set-cookie") || headers.containsKey("Set-Cookie"))) {
            LoggerUtils.d(getClass().getSimpleName(), "setting cookies from response");

            Context context = BanjoApplication.getContext();

            List<String> cookies = null;

            // The outer check guarantees that one of the two keys exists. The lowercase key wins
            // when both are present.
            if (headers.containsKey("set-cookie")) {
                cookies = headers.get("set-cookie");
            } else if (headers.containsKey("Set-Cookie")) {
                cookies = headers.get("Set-Cookie");
            }

            StringBuilder sb = new StringBuilder();
            for (String cookieString : cookies) {
                // Keeps only the text before the first semicolon, which drops attributes: "a=1;
                // Path=/" becomes "a=1".
                sb.append(cookieString.split(";")[0]);
                sb.append("; ");

                LoggerUtils.d(getClass().getSimpleName(), "cookie received");
            }

            // Removes the trailing "; " left by the loop, so cookies "a=1" and "b=2" give "a=1;
            // b=2". An empty list leaves the builder empty and skips this.
            if (sb.length() >= 2) {
                sb.delete(sb.length() - 2, sb.length());
            }

            String cookiesStr = sb.toString();
            LoggerUtils.d(getClass().getSimpleName(), "cookie string built");

            // commit() writes synchronously, replacing any earlier cookie string stored under this
            // key.
            context.getSharedPreferences("prefs.oauth", Context.MODE_PRIVATE)
                    .edit().putString("prefs.oauth.cookies", cookiesStr).commit();
        }
    }
}
