/*
 * Carries a list of social venues under the Gson key venues, along with the inherited status. It
 * names SocialVenuesResponseEvent as its event class, and ResponseType.SOCIAL_VENUES maps to this
 * class.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.ResponseEvent;
import com.ralvozo.snotifications.event.SocialVenuesResponseEvent;
import com.ralvozo.snotifications.model.common.ConsumerSocialVenue;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialVenuesResponse extends Response {

    @SerializedName("venues")
    private List<ConsumerSocialVenue> mVenues;

    public List<ConsumerSocialVenue> getVenues() {
        return mVenues;
    }

    public void setVenues(List<ConsumerSocialVenue> venues) {
        mVenues = venues;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return SocialVenuesResponseEvent.class;
    }
}
