/*
 * Polls a live event's feed for items newer than a moving time mark and hands each non-empty
 * result to registered listeners. startPolling(place, listener) accepts only live events. A
 * Handler message then fires after the configured interval and calls loadMore(1), and both
 * onResponse and onError schedule the next message, forming a loop. The loop runs while
 * mShouldPoll is true: onPause clears it and drops any pending message, and onResume restarts
 * polling for the stored event.
 */
package com.ralvozo.android.model.updates;

import android.os.Handler;
import android.os.Message;

import com.ralvozo.android.http.updates.EventFeedUpdatesRequest;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;

import java.util.Date;
import java.util.List;

public class EventPollingHelper extends BaseRequestModel<EventFeedUpdatesRequest, FeedUpdatesResponse> {

    /**
     * Referrer sent with every poll request in place of mViewReferrer.
     */
    public static final String VIEW_REFERRER_POLL = "Poll";

    protected final List<OnPolledListener> mListeners = CollectionUtils.newArrayList();

    protected final PollingHandler mHandler = new PollingHandler();

    /**
     * Inner, so it reads the helper's mAfterTime and mShouldPoll and calls its loadMore; as a
     * plain Handler it runs on the Looper of the thread that created the helper.
     */
    class PollingHandler extends Handler {

        public static final int MESSAGE_POLLING = 12345;

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_POLLING) {
                loadMore(1);
            }
        }

        public void startPolling() {
            // The hasMessages check keeps repeated calls, such as onResume racing a response, from
            // stacking more than one pending poll.
            if (shouldPoll() && !hasMessages(MESSAGE_POLLING)) {
                // The first start uses the current time, so the first poll asks for items after
                // polling began.
                if (mAfterTime == null) {
                    mAfterTime = new Date();
                }
                final BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
                sendMessageDelayed(Message.obtain(this, MESSAGE_POLLING), config.getPollingInterval());
            }
        }

        public void stopPolling() {
            removeMessages(MESSAGE_POLLING);
        }
    }

    private SocialEvent mEvent;

    /**
     * Lower time bound for the next poll, advanced to each response's feed-before time.
     */
    private Date mAfterTime;

    private boolean mShouldPoll;

    @Override
    protected EventFeedUpdatesRequest makeRequest(int direction) {
        return (EventFeedUpdatesRequest) new EventFeedUpdatesRequest(mEvent.getId(), getNextOffset())
                .setAfter(mAfterTime.getTime()).setQuery(getQuery()).setCommit(isCommit())
                .putReferrer(VIEW_REFERRER_POLL).get(this);
    }

    public void startPolling(Place place, OnPolledListener listener) {
        // Non-event places are ignored without touching mShouldPoll.
        if (place == null || !place.isEvent()) {
            return;
        }
        mShouldPoll = true;
        mEvent = (SocialEvent) place;
        final boolean isLiveEvent = DateTimeUtils.isLive(mEvent.getStartsAt(), mEvent.getEndsAt());
        // A listener is registered only for a live event; other events get neither a poll nor a
        // listener.
        if (isLiveEvent) {
            mHandler.startPolling();
            addPolledListener(listener);
        }
    }

    private void addPolledListener(final OnPolledListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void onResume() {
        mShouldPoll = true;
        // Passing null avoids registering a listener again; if polling never started, mEvent is
        // null and the call returns early.
        startPolling(mEvent, null);
    }

    public void onPause() {
        // Clearing the flag also stops a response still in flight from rescheduling, because
        // startPolling checks shouldPoll().
        mShouldPoll = false;
        mHandler.stopPolling();
    }

    @Override
    public void destroy() {
        super.destroy();
        mListeners.clear();
    }

    @Override
    protected void onResponse(FeedUpdatesResponse response) {
        super.onResponse(response);
        // Empty polls are not reported, but the time mark and the schedule still advance.
        if (CollectionUtils.isNotEmpty(response.getUpdates())) {
            for (OnPolledListener l : mListeners) {
                l.onPolled(response);
            }
        }
        mAfterTime = response.getFeedBefore();
        mHandler.startPolling();
    }

    @Override
    protected void onError(FeedUpdatesResponse response) {
        super.onError(response);
        mHandler.startPolling();
    }

    public boolean shouldPoll() {
        return mShouldPoll;
    }

    @Override
    public void setQuery(final String query, final boolean commit) {
        // Stores both values without calling super.setQuery.
        mQuery = query;
        mCommit = commit;
    }

    public interface OnPolledListener {

        void onPolled(final FeedUpdatesResponse response);
    }
}
