/*
 * Bus event for a cleared place feed, with a refresh-module flag.
 */
package com.ralvozo.android.events;

public class EventPlaceFeedCleared {

    private boolean mRefreshModule;

    /**
     * The no-argument form sets the flag to true; pass false to the other constructor to clear it.
     */
    public EventPlaceFeedCleared() {
        mRefreshModule = true;
    }

    public EventPlaceFeedCleared(boolean refreshModule) {
        mRefreshModule = refreshModule;
    }

    public boolean isRefreshModule() {
        return mRefreshModule;
    }

}
