package com.ralvozo.android.api.updates;

import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SponsoredUpdate;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of an event's feed. It pages by next_offset alone, unlike the places feed it extends.
 */
public class EventUpdatesResponse extends PlacesUpdatesResponse {

    @JsonProperty("event")
    private SocialEvent mSocialEvent;

    @JsonProperty("sponsored_posts")
    private ArrayList<SponsoredUpdate> mSponsoredUpdates;

    public SocialEvent getSocialEvent() {
        return mSocialEvent;
    }

    public ArrayList<SponsoredUpdate> getSponsoredUpdates() {
        return mSponsoredUpdates;
    }

    @Override
    public boolean hasMore() {
        return getNextOffset() >= 0;
    }

    /**
     * Updates keep their own location unless the reply names one for the whole feed.
     */
    @Override
    public void doAfterParsing() {
        if (getPlace() != null) {
            super.doAfterParsing();
        }
    }
}
