/*
 * Builds a status request whose URL is the application's base URL plus /auth/signout.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.api.StatusRequest;

public class LogoutRequest extends StatusRequest {

    public LogoutRequest() {
        super(BanjoApplication.getBaseUrl() + "/auth/signout");
    }

}
