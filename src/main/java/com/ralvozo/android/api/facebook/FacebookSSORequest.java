/*
 * Builds the request that sends a Facebook access token to the sign-in callback; the reply is
 * parsed into FacebookSSOResponse.
 */
package com.ralvozo.android.api.facebook;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.api.AbstractRequest;

public class FacebookSSORequest extends AbstractRequest<FacebookSSOResponse> {

    public FacebookSSORequest(String accessToken) {
        // Passes an absolute URL built from the application's base URL instead of setting a
        // relative mUrl. The token is sent as the code parameter.
        super(BanjoApplication.getBaseUrl() + "/auth/facebook_mobile/callback");
        setParameter("code", accessToken);
    }
    
    @Override
    public Class<FacebookSSOResponse> getEntityType() {
        return FacebookSSOResponse.class;
    }
}
