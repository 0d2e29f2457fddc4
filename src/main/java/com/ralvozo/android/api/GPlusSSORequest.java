/*
 * Sends a Google Plus access token, with a fixed bundle id, to "/auth/google_plus/callback" under
 * the application base URL. The reply is parsed into a GPlusSSOResponse.
 */
package com.ralvozo.android.api;

import com.ralvozo.android.BanjoApplication;

public class GPlusSSORequest extends AbstractRequest<GPlusSSOResponse> {

    public GPlusSSORequest(String accessToken) {
        super(BanjoApplication.getBaseUrl() + "/auth/google_plus/callback");

        setParameter("access_token", accessToken);
        setParameter("bundle_id", "com.ralvozo.android");
    }

    @Override
    public Class<GPlusSSOResponse> getEntityType() {
        return GPlusSSOResponse.class;
    }
}
