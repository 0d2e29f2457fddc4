/*
 * Pages a feed outward from an anchor time in both directions, with separate offsets for pages
 * before the anchor (direction 1) and after it (direction 0). Each offset is -1 until a response
 * supplies it.
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.http.updates.RewindUpdatesRequest;

public class RewindUpdates extends FeedUpdates<RewindUpdatesRequest> {

    private final double mAnchoredAt;

    private int mPreviousOffset = -1;

    private int mNextOffset = -1;

    public RewindUpdates(String id, double anchoredAt) {
        super(id);
        mAnchoredAt = anchoredAt;
    }

    @Override
    protected int getNextOffset() {
        return mNextOffset;
    }

    private int getPreviousOffset() {
        return mPreviousOffset;
    }

    @Override
    public boolean hasMore(final int direction) {
        boolean result = true;
        if (getLastResponse() != null) {
            if (direction == 1) {
                result = mNextOffset >= 0;
            } else {
                result = mPreviousOffset >= 0;
            }
        }
        return result;
    }

    @Override
    protected RewindUpdatesRequest makeRequest(int direction) {
        final RewindUpdatesRequest request = new RewindUpdatesRequest(getId());
        if (direction == 1 && mNextOffset >= 0) {
            request.setBefore(mAnchoredAt);
            request.setOffset(mNextOffset);
        } else if (direction == 0 && mPreviousOffset >= 0) {
            request.setAfter(mAnchoredAt);
            request.setOffset(mPreviousOffset);
        } else {
            // Used for the first request and whenever the requested direction's offset is
            // negative.
            request.setAnchoredAt(mAnchoredAt);
        }
        return (RewindUpdatesRequest) request.putReferrer(mViewReferrer).get(this);
    }

    @Override
    protected void onResponse(FeedUpdatesResponse response) {
        super.onResponse(response);
        // A non-negative after value updates only the previous offset, a non-negative before value
        // updates only the next one, and a response with neither sets both.
        if (response.getAfter() >= 0) {
            mPreviousOffset = response.getPreviousOffset();
        } else if (response.getBefore() >= 0) {
            mNextOffset = response.getNextOffset();
        } else {
            mPreviousOffset = response.getPreviousOffset();
            mNextOffset = response.getNextOffset();
        }
    }
}
