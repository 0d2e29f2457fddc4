/*
 * Runnable wrapper that connects a GoogleApiClient if needed, waiting up to ten seconds, then
 * hands it to the subclass's run(client); if the connection fails, the subclass code is silently
 * skipped. Because blockingConnect blocks, run() must execute off the main thread.
 */
package com.ralvozo.android.util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.TimeUnit;

public abstract class GoogleClientOperation implements Runnable {
	private static final long CONNECT_TIMEOUT = 10;

	private final GoogleApiClient mClient;

	public GoogleClientOperation(GoogleApiClient client) {
		mClient = client;
	}

	@Override
	public final void run() {
		boolean connected = mClient.isConnected();
		if (!connected) {
			ConnectionResult result = mClient.blockingConnect(CONNECT_TIMEOUT, TimeUnit.SECONDS);
			connected = result.isSuccess();
		}

		if (connected) {
			run(mClient);
		}
	}

	protected abstract void run(GoogleApiClient client);
}
