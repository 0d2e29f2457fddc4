/*
 * Builds a status request to the relative "sessions" endpoint that describes this client:
 * environment, device type, manufacturer, model and OS version.
 */
package com.ralvozo.android.api;

import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.util.AppInfoUtils;
import com.google.android.gcm.GCMRegistrar;

public class SessionsRequest extends StatusRequest {

    public SessionsRequest() {

        mUrl = "sessions";

        setParameter("client_environment", BanjoApplication.getEnvironment());
        setParameter("client_type", BanjoApplication.getDeviceType());
        setParameter("manufacturer", AppInfoUtils.getDeviceManufacturer());
        setParameter("model", AppInfoUtils.getDeviceModel());
        setParameter("os_version", AppInfoUtils.getOSVersion());

        // The GCM registration id is sent as "push_token" only when it is non-empty. A device
        // without a registration still gets its other parameters sent.
        String regId = GCMRegistrar.getRegistrationId(BanjoApplication.getContext());
        if (!TextUtils.isEmpty(regId)) {
            setParameter("push_token", regId);
        }

    }
}
