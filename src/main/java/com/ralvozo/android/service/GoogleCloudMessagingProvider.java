package com.ralvozo.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.LoggerUtils;
import com.google.android.gcm.GCMRegistrar;

/**
 * Provider for using google cloud messaging
 */
public class GoogleCloudMessagingProvider extends CloudMessagingProvider {
    /**
     * A failed device or manifest check is only logged, and registration still goes ahead. An
     * empty registration id means none is stored yet, so a new registration is started with the
     * sender id.
     */
    @Override
    public void init(Context context) {
        try {
            //Check that the device supports GCM.
            GCMRegistrar.checkDevice(context);
            //Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(context);
        } catch (Exception e) {
            LoggerUtils.e("GCMRegistrar", "",e);
        }

        String regId = GCMRegistrar.getRegistrationId(context);

        if (TextUtils.isEmpty(regId)) {
            GCMRegistrar.register(context, getGCMKey(context));
        } else {
            LoggerUtils.i("Push", "registered: " + regId);
        }
    }

    /**
     * Return the GCM sender id
     *
     * @return senderId to use for GCM
     */
    private String getGCMKey(Context context) {
        return context.getString(R.string.gcm_sender_id);
    }

    @Override
    public void onTerminate(Context context) {
        GCMRegistrar.onDestroy(context);
    }

    @Override
    public String getRegistrationId(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }
}
