/*
 * Contract for a cloud messaging backend: setup, registration id lookup and teardown, each given a
 * Context.
 */
package com.ralvozo.android.service;

import android.content.Context;

public abstract class CloudMessagingProvider {

    public abstract String getRegistrationId(Context context);

    public abstract void init(Context context);

    public abstract void onTerminate(Context context);

}
