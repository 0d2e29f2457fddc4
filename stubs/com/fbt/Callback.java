// Stand-in for the Pubnub SDK's Callback (com.fbt), which no registry serves: what a subscriber
// (and, through successCallback, a publisher) is told.
package com.fbt;

public interface Callback {
    boolean subscribeCallback(String channel, Object message);

    void connectCallback(String channel);

    boolean presenceCallback(String channel, Object message);

    void errorCallback(String channel, Object message);

    void disconnectCallback(String channel);

    void reconnectCallback(String channel);

    default void successCallback(String channel, Object message) {
    }
}
