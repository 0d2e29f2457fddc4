/*
 * Builds a sign-on request to the provider's own SSO URL, sending the provider token plus optional
 * expiry, user id and refresh token through chained setters.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;

public class SSORequest extends BaseRequest<SSOResponse> {

    public SSORequest(SocialProvider socialProvider, String token) {
        super(socialProvider.getSSOUrl());

        // Google Plus sends the token as access_token along with the app bundle id; every other
        // provider sends it as code.
        if (SocialProvider.GPLUS == socialProvider) {
            addParam("access_token", token);
            addParam("bundle_id", "com.ralvozo.android");
        } else {
            addParam("code", token);
        }
    }

    @Override
    protected Class<SSOResponse> getResponseClass() {
        return SSOResponse.class;
    }

    public SSORequest setExpiresIn(int expiresIn) {
        // Non-positive values are skipped; the expiry is sent as a string, e.g. 3600 becomes
        // "3600".
        if (expiresIn > 0) {
            addParam("expires_in", String.valueOf(expiresIn));
        }
        return this;
    }

    public SSORequest setUserId(String userId) {
        // user_id, like refresh_token below, is added only when non-empty.
        if (StringUtils.isNotEmpty(userId)) {
            addParam("user_id", userId);
        }
        return this;
    }

    public SSORequest setRefreshToken(String refreshToken) {
        if (StringUtils.isNotEmpty(refreshToken)) {
            addParam("refresh_token", refreshToken);
        }
        return this;
    }
}
