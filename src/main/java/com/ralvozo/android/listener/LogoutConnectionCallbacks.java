/*
 * When the PlusClient connects, this callback clears its default account, disconnects it and
 * unregisters itself, so it acts once per registration. It only acts if the client is still
 * connected. With the no-argument constructor the client is null, so onConnected does nothing.
 */
package com.ralvozo.android.listener;

import android.os.Bundle;

import com.ralvozo.android.LoggerUtils;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;

public class LogoutConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {

    private PlusClient mBuild;

    public LogoutConnectionCallbacks() {}

    public LogoutConnectionCallbacks(PlusClient build) {
        mBuild = build;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (mBuild != null && mBuild.isConnected()) {
            LoggerUtils.i(LogoutConnectionCallbacks.class.getSimpleName(), "Log out GPlus Client");
            mBuild.clearDefaultAccount();
            mBuild.disconnect();
            mBuild.unregisterConnectionCallbacks(this);
        }
    }

    @Override
    public void onDisconnected() {

    }
}
