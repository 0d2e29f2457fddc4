/*
 * Loads the events of one category in pages, appending each page's events to a single list. The
 * category id is fixed at construction and is also added to the cache key, so histories for
 * different categories get different keys.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.EventCategoryRequest;
import com.ralvozo.android.http.EventCategoryResponse;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

/**
 * retrieves a list of events for a category
 */
public class EventHistory extends BaseRequestModel<EventCategoryRequest, EventCategoryResponse> {

    private String mCategoryId;
    private List<SocialEvent> mSocialEvents;

    public EventHistory(final String categoryId) {
        super();
        mCategoryId = categoryId;
        mSocialEvents = CollectionUtils.newArrayList();
    }

    @Override
    protected EventCategoryRequest makeRequest(int direction) {
        // Direction is ignored; each call asks for the next page after the last response's offset,
        // starting at 0.
        return (EventCategoryRequest) new EventCategoryRequest(mCategoryId, null, getNextOffset(), true)
                .addFlatEventsParam()
                .addCalenderParam()
                .putReferrer(mViewReferrer)
                .get(this);
    }

    @Override
    protected void onResponse(EventCategoryResponse response) {
        super.onResponse(response);
        List<SocialEvent> socialEvents = response.getSocialEvents();
        // A null or empty page adds nothing.
        if (CollectionUtils.isNotEmpty(socialEvents)) {
            mSocialEvents.addAll(socialEvents);
        }
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey() + mCategoryId;
    }

    public List<SocialEvent> getSocialEvents() {
        return mSocialEvents;
    }
}
