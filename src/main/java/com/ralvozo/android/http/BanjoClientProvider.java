/*
 * Holds a BanjoClient that the application's object graph injects during construction;
 * getBanjoClient returns that instance.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.app.BanjoApplication;

import javax.inject.Inject;

/**
 * BanjoClientProvider
 * 
 */
public class BanjoClientProvider {

    @Inject
    BanjoClient mBanjoClient;

    public BanjoClientProvider() {
        ((BanjoApplication) BanjoApplication.getContext()).inject(this);
    }

    public BanjoClient getBanjoClient() {
        return mBanjoClient;
    }

}
