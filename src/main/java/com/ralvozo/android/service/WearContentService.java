/*
 * Sends a SocialEvent to the devices connected over the Wearable API. getIntent attaches the
 * event. On the worker thread, onHandleIntent connects the shared client, lists the connected
 * nodes and sends each one the event, serialized to JSON, as a message on the event path.
 */
package com.ralvozo.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.GoogleApiProvider;
import com.ralvozo.android.provider.GoogleClientOperation;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class WearContentService extends IntentService {

    public static final String TAG = WearContentService.class.getSimpleName();

    public static final String MESSAGE_EVENT = "event";

    public WearContentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final SocialEvent event = intent.getParcelableExtra("extra.place");
        // With no event extra, nothing is sent and no connection is attempted.
        if(event != null) {
            GoogleApiClient client = GoogleApiProvider.getApiClient(getApplicationContext());
            new GoogleClientOperation(client) {
                @Override
                protected void run(GoogleApiClient client) {
                    NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(client).await();
                    if (result.getNodes() != null) {
                        List<Node> nodes = result.getNodes();
                        for(Node node : nodes) {
                            // The send's result is not awaited, so this loop neither waits for nor
                            // checks delivery; getBytes encodes with the platform default charset.
                            Wearable.MessageApi.sendMessage(client, node.getId(), MESSAGE_EVENT, JsonUtils.toJson(event).getBytes());
                        }
                    }
                }
            }.run();
        }
    }

    /**
     * The extra key must match the one read in onHandleIntent.
     */
    public static Intent getIntent(Context context, SocialEvent event) {
        return new Intent(context, WearContentService.class)
            .putExtra("extra.place", event);
    }

}
