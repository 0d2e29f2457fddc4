package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.AbstractRequest;

public class PlacesUpdatesRequest extends AbstractRequest<PlacesUpdatesResponse> {

    /**
     * Times are in milliseconds and go out as whole seconds; 0 or less sends no bound. Each of the
     * three feeds pages on its own offset, sent only when it is 0 or more.
     */
    public PlacesUpdatesRequest(double lat, double lon, long after, long before, int friendsOffset,
                                int mutualFriendsOffset, int publicOffset) {
        mUrl = "updates/feed";
        setParameter("lat", lat);
        setParameter("lon", lon);
        if (after > 0) {
            setParameter("after", after / 1000);
        }
        if (before > 0) {
            setParameter("before", before / 1000);
        }
        if (friendsOffset >= 0) {
            setParameter("friends_offset", friendsOffset);
        }
        if (mutualFriendsOffset >= 0) {
            setParameter("mutual_friends_offset", mutualFriendsOffset);
        }
        if (publicOffset >= 0) {
            setParameter("public_offset", publicOffset);
        }
    }

    /**
     * Only updates that carry a photo or a video.
     */
    public void setFilterMedia() {
        setParameter("filter", "media");
    }

    @Override
    public Class<PlacesUpdatesResponse> getEntityType() {
        return PlacesUpdatesResponse.class;
    }
}
