// Stand-in for the Pubnub SDK's client (com.fbt), which no registry serves: a small working
// in-process real-time messaging service. All instances share one channel registry; subscribe
// blocks its thread and delivers there every message published on the channel afterwards, until
// unsubscribe or until subscribeCallback returns false.
package com.fbt;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Pubnub {
    private static final Map<String, List<Subscription>> sChannels = new HashMap<String, List<Subscription>>();
    private static final Object END = new Object();

    private static class Subscription {
        final Pubnub mOwner;
        final BlockingQueue<Object> mQueue = new LinkedBlockingQueue<Object>();

        Subscription(Pubnub owner) {
            mOwner = owner;
        }
    }

    /**
     * All five arguments are ignored, so keys, encryption and SSL have no effect here, unlike the
     * Pubnub client, which uses them to reach its service.
     */
    public Pubnub(String publishKey, String subscribeKey, String secretKey, String cipherKey, boolean sslOn) {
    }

    public void subscribe(String channel, Callback callback) {
        Subscription subscription = new Subscription(this);
        synchronized (sChannels) {
            if (find(channel) != null) {
                subscription = null;
            } else {
                if (!sChannels.containsKey(channel)) {
                    sChannels.put(channel, new ArrayList<Subscription>());
                }
                sChannels.get(channel).add(subscription);
            }
        }
        if (subscription == null) {
            callback.errorCallback(channel, "Already Connected");
            return;
        }
        callback.connectCallback(channel);
        try {
            Object message = subscription.mQueue.take();
            while (message != END && callback.subscribeCallback(channel, message)) {
                message = subscription.mQueue.take();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (sChannels) {
                sChannels.get(channel).remove(subscription);
            }
        }
    }

    public void unsubscribe(HashMap<String, Object> args) {
        synchronized (sChannels) {
            Subscription subscription = find((String) args.get("channel"));
            if (subscription != null) {
                sChannels.get(args.get("channel")).remove(subscription);
                subscription.mQueue.add(END);
            }
        }
    }

    public void publish(String channel, Object message, Callback callback) {
        synchronized (sChannels) {
            if (sChannels.containsKey(channel)) {
                for (Subscription subscription : sChannels.get(channel)) {
                    subscription.mQueue.add(message);
                }
            }
        }
        if (callback != null) {
            callback.successCallback(channel, new JSONArray().put(1).put("Sent"));
        }
    }

    private Subscription find(String channel) {
        if (sChannels.containsKey(channel)) {
            for (Subscription subscription : sChannels.get(channel)) {
                if (subscription.mOwner == this) {
                    return subscription;
                }
            }
        }
        return null;
    }
}
