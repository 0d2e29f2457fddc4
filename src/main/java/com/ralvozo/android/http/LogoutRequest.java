/*
 * Signs the user out and expects a status response.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.app.BanjoApplication;

public class LogoutRequest extends BaseRequest<StatusResponse> {

    public LogoutRequest() {
        // This path is prefixed with the application's base URL.
        super(BanjoApplication.getBaseUrl() + "/auth/signout");
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
