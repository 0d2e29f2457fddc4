/*
 * Carries a list of social events under the Gson key social_events and names
 * SocialEventResponseEvent as its event class. ResponseType.EVENT points to this class and gives
 * it the cache key EVENT.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.ResponseEvent;
import com.ralvozo.snotifications.event.SocialEventResponseEvent;
import com.ralvozo.snotifications.model.common.ConsumerSocialEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialEventResponse extends Response {

    @SerializedName("social_events")
    private List<ConsumerSocialEvent> mSocialEvents;

    public SocialEventResponse() {

    }

    /**
     * Returns the stored list itself, or null if none was set or deserialized.
     */
    public List<ConsumerSocialEvent> getSocialEvents() {
        return mSocialEvents;
    }

    public SocialEventResponse setSocialEvents(List<ConsumerSocialEvent> socialEvents) {
        mSocialEvents = socialEvents;
        return this;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return SocialEventResponseEvent.class;
    }

}
