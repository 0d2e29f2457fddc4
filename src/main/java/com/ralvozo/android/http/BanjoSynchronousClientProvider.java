/*
 * Holds a BanjoSynchronousClient that the application's object graph injects during construction;
 * getBanjoClient returns it.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.app.BanjoApplication;

import javax.inject.Inject;

/**
 * BanjoSynchronousClientProvider
 * 
 */
public class BanjoSynchronousClientProvider {

    @Inject
    BanjoSynchronousClient mBanjoClient;

    public BanjoSynchronousClientProvider() {
        ((BanjoApplication) BanjoApplication.getContext()).inject(this);
    }

    public BanjoSynchronousClient getBanjoClient() {
        return mBanjoClient;
    }

}
