/*
 * Cloud messaging provider that does nothing: init and onTerminate are empty and getRegistrationId
 * always returns null.
 */
package com.ralvozo.android.service;

import android.content.Context;

public class StubCloudMessagingProvider extends CloudMessagingProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void onTerminate(Context context) {

    }

    @Override
    public String getRegistrationId(Context context) {
        return null;
    }
}
