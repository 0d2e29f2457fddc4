/*
 * Place feed event carrying updates, a has-more flag and a place, a social event or both,
 * depending on the constructor.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;

import java.util.ArrayList;

public class EventPlaceFeedUpdated extends EventFeedUpdated {

    private boolean mHasMore;
    private Place mPlace;
    private SocialEvent mSocialEvent;

    /**
     * Uses the base no-argument constructor, so updates is empty, hasMore false, and place and
     * event null.
     */
    public EventPlaceFeedUpdated() {

    }

    public EventPlaceFeedUpdated(ArrayList<SocialUpdate> updates) {
        super(updates);
    }

    /**
     * Chains through the one-argument constructor, leaving the place null.
     */
    public EventPlaceFeedUpdated(ArrayList<SocialUpdate> updates, boolean hasMore,
            SocialEvent socialEvent) {
        this(updates);
        mHasMore = hasMore;
        mSocialEvent = socialEvent;
    }

    /**
     * Leaves the social event null.
     */
    public EventPlaceFeedUpdated(ArrayList<SocialUpdate> updates, boolean hasMore, Place place) {
        super(updates);
        mHasMore = hasMore;
        mPlace = place;
    }

    /**
     * The only form that sets both the place and the social event.
     */
    public EventPlaceFeedUpdated(ArrayList<SocialUpdate> updates, boolean hasMore,
            SocialEvent socialEvent, Place place) {
        super(updates);
        mHasMore = hasMore;
        mSocialEvent = socialEvent;
        mPlace = place;
    }

    /**
     * False unless a constructor that takes hasMore set it.
     */
    public boolean hasMore() {
        return mHasMore;
    }

    public SocialEvent getSocialEvent() {
        return mSocialEvent;
    }

    public Place getPlace() {
        return mPlace;
    }

}
