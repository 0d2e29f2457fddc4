/*
 * Event value that carries either a notification, or a social user with an alert choice. Each
 * constructor fills only its own fields and leaves the others null or false.
 */
package com.ralvozo.android.event;

import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.SocialUser;

public class AlertSettingUpdateEvent {

    private BanjoNotification mNotification;
    private SocialUser mSocialUser;
    private boolean mShouldAlert;

    public AlertSettingUpdateEvent(BanjoNotification notification) {
        mNotification = notification;
    }

    public AlertSettingUpdateEvent(SocialUser socialUser, boolean shouldAlert) {
        mSocialUser = socialUser;
        mShouldAlert = shouldAlert;
    }

    public BanjoNotification getNotification() {
        return mNotification;
    }

    public SocialUser getSocialUser() {
        return mSocialUser;
    }

    /**
     * Returns false when the event was built from a notification.
     */
    public boolean shouldAlert() {
        return mShouldAlert;
    }
}
