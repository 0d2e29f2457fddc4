/*
 * A web view screen for a forced upgrade. It clears posted push notifications on creation, hides
 * the title and up navigation, tags itself as "Forced Upgrade View", and leaves the
 * finish-broadcast handler empty.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.external.PushNotification;

public class ForceUpgradeActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushNotification.clearNotifications();
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected boolean isUpEnabled() {
        return false;
    }

    @Override
    public String getTagName() {
        return "Forced Upgrade View";
    }

    @Override
    public boolean shouldTagActivity() {
        return true;
    }

    @Override
    protected void onFinishBroadcastReceived() {
    }

}
