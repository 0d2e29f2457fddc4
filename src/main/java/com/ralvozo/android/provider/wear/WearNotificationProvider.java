package com.ralvozo.android.provider.wear;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.provider.wear.notification.WearEventNotification;
import com.google.android.gms.wearable.DataMap;

/**
 * Base for data sent to a wear device. isInitialized reports whether enough data exists to build
 * the notification.
 */
public abstract class WearNotificationProvider {

    /**
     * @return true if we have all the data to create a notification
     */
    public abstract boolean isInitialized();

    public abstract int getPushId();

    public abstract String getPushPath();

    /**
     * By default there is no image; subclasses override this to supply a background.
     */
    protected Bitmap getLargeImage() {
        return null;
    }

    protected Context getContext() {
        // Uses the application context, so providers hold no activity reference.
        return BanjoApplication.getContext();
    }

    /**
     * This is the data sent to the wear device
     *
     * @return WearEventNotification the notification
     */
    public abstract WearEventNotification getWearNotification();

    /**
     * Puts the data sent to the wear device into the DataMap,
     * including any assets (non-String data)
     */
    public abstract void putData(final DataMap dataMap);
}
