/*
 * Registers with the "clients" endpoint and attaches the GCM registration id when one exists.
 */
package com.ralvozo.android.api;

import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.google.android.gcm.GCMRegistrar;

public class ClientsRequest extends StatusRequest {
    public ClientsRequest() {
        mUrl = "clients";

        String pushToken = GCMRegistrar.getRegistrationId(BanjoApplication.getContext());

        // GCM returns an empty id before registration, and then no push_token is sent.
        if (!TextUtils.isEmpty(pushToken)) {
            setParameter("push_token", pushToken);
        }
    }
}
