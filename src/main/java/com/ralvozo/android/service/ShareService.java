/*
 * Sends a share request from this device over the Wearable data layer. getIntent packs a provider
 * and URL. On the IntentService worker thread, onHandleIntent adds any text typed through
 * RemoteInput, then runs a GoogleClientOperation that writes one data item under the share path
 * and waits for the result.
 */
package com.ralvozo.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.ralvozo.android.R;
import com.ralvozo.android.provider.GoogleApiProvider;
import com.ralvozo.android.provider.GoogleClientOperation;
import com.ralvozo.android.LoggerUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

public class ShareService extends IntentService {

    private static final String TAG = "ShareService";

    public static final String ACTION_SHARE = "com.ralvozo.android.service.action.share";

    private static final String PATH_PREFIX_SHARE = "/share";

    public ShareService() {
        super(TAG);
    }

    /**
     * These extra keys must match the ones read back in onHandleIntent.
     */
    public static Intent getIntent(Context context, String provider, String url) {
        return new Intent(context, ShareService.class)
                .setAction(ACTION_SHARE)
                .putExtra("extra.network.provider", provider)
                .putExtra("extras.url.share", url);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String provider = intent.getStringExtra("extra.network.provider");
        final String url = intent.getStringExtra("extras.url.share");
        String content = null;

        // Null when the intent did not come from a RemoteInput reply, which leaves content null.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            content = remoteInput.get("extras.text.share").toString();
        }
        final String finalContent = content;

        GoogleApiClient client = GoogleApiProvider.getApiClient(getApplicationContext());
        new GoogleClientOperation(client) {

            @Override
            protected void run(GoogleApiClient client) {
                // The auto-appended id gives each share its own path, so repeated shares of the
                // same URL create separate items instead of overwriting one.
                PutDataMapRequest dataMapRequest = PutDataMapRequest.createWithAutoAppendedId(PATH_PREFIX_SHARE);
                dataMapRequest.getDataMap().putString("extra.network.provider", provider);
                dataMapRequest.getDataMap().putString("extras.url.share", url);
                String noMessage = getString(R.string.no_message);
                // A reply equal to the no-message string, ignoring case, sends no text;
                // equalsIgnoreCase(null) is false, so with no reply the key is written with a null
                // value.
                if(!noMessage.equalsIgnoreCase(finalContent)) {
                    dataMapRequest.getDataMap().putString("extras.text.share", finalContent);
                }
                PutDataRequest request = dataMapRequest.asPutDataRequest();
                DataApi.DataItemResult result = Wearable.DataApi.putDataItem(client, request).await();
                LoggerUtils.i(TAG, "share result: " + result.getStatus());
            }
        }.run();
    }

}
