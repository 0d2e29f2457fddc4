/*
 * Pages through an event's editorials in both directions around a fixed anchor time. The first
 * load is anchored at that time. After it, direction 1 asks for items before the anchor from
 * mNextOffset, and direction 0 asks for items after it from mPreviousOffset. Each response's
 * before or after value decides where its items go in the list and which offsets it updates.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.EditorialsRequest;
import com.ralvozo.android.http.EditorialsResponse;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

public class Editorials extends BaseRequestModel<EditorialsRequest, EditorialsResponse> {

    private String mEventId;
    private List<Editorial> mEditorials;

    /**
     * -1 means no offset is known in that direction; after a response this makes hasMore false for
     * it.
     */
    private int mNextOffset = -1;
    private int mPreviousOffset = -1;
    private final double mAnchoredAt;

    public Editorials(final String eventId, final double anchoredAt) {
        super();
        mEventId = eventId;
        mAnchoredAt = anchoredAt;
        mEditorials = CollectionUtils.newArrayList();
    }

    @Override
    protected int getNextOffset() {
        return mNextOffset;
    }

    private int getPreviousOffset() {
        return mPreviousOffset;
    }

    @Override
    protected void clear() {
        super.clear();
        mEditorials.clear();
    }

    @Override
    public boolean hasMore(final int direction) {
        boolean hasMore = true;
        if (getLastResponse() != null) {
            if (direction == 1) {
                hasMore = mNextOffset >= 0;
            } else {
                hasMore = mPreviousOffset >= 0;
            }
        }
        return hasMore;
    }

    @Override
    protected EditorialsRequest makeRequest(int direction) {
        EditorialsRequest editorialsRequest = new EditorialsRequest(mEventId);
        if (direction == 1 && mNextOffset >= 0) {
            editorialsRequest.setBefore(mAnchoredAt);
            editorialsRequest.setOffset(mNextOffset);
        } else if (direction == 0 && mPreviousOffset >= 0) {
            editorialsRequest.setAfter(mAnchoredAt);
            editorialsRequest.setOffset(mPreviousOffset);
        } else {
            editorialsRequest.setAnchoredAt(mAnchoredAt);
        }
        return (EditorialsRequest) editorialsRequest.putReferrer(mViewReferrer).get(this);
    }

    @Override
    protected void onResponse(EditorialsResponse response) {
        super.onResponse(response);
        List<Editorial> editorials = response.getEditorials();
        if (response.getAfter() >= 0) {
            //pagination up
            mPreviousOffset = response.getPreviousOffset();
            // Older-direction results are prepended, so the list keeps its order when paging
            // upward.
            mEditorials.addAll(0, editorials);
        } else if (response.getBefore() >= 0) {
            //pagination down
            mNextOffset = response.getNextOffset();
            mEditorials.addAll(editorials);
        } else {
            //first response, anchored at the given time
            mPreviousOffset = response.getPreviousOffset();
            mNextOffset = response.getNextOffset();
            mEditorials.addAll(editorials);
        }
    }

    public List<Editorial> getEditorials() {
        return mEditorials;
    }
}
