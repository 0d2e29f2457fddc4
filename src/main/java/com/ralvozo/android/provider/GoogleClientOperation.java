/*
 * Wraps a unit of work that needs a connected client. run connects first if needed, waiting up to
 * ten seconds, and hands the client to the subclass only on success; otherwise it does nothing.
 */
package com.ralvozo.android.provider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.TimeUnit;

public abstract class GoogleClientOperation implements Runnable {

    private static final long CONNECT_TIMEOUT = 10; // seconds

    private final GoogleApiClient mClient;

    public GoogleClientOperation(GoogleApiClient client) {
        mClient = client;
    }

    /**
     * Blocks the calling thread while connecting, so callers invoke it on a worker thread such as
     * an IntentService's.
     */
    @Override
    public final void run() {
        boolean isClientReady = false;

        boolean isConnected = mClient.isConnected();
        if (!isConnected) {
            ConnectionResult connectionResult =
                mClient.blockingConnect(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            isConnected = connectionResult.isSuccess();
        }
        isClientReady = isConnected;


        if (isClientReady) {
            run(mClient);
        }
    }

    protected abstract void run(GoogleApiClient client);

}
