package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.AbstractRequest;

public class FriendsUpdatesRequest extends AbstractRequest<FriendsUpdatesResponse> {

    public FriendsUpdatesRequest(long after, long before, int offset) {
        this(after, before, offset, false);
    }

    /**
     * Times are in milliseconds and go out as whole seconds; 0 or less sends no bound. nearby
     * keeps only updates posted near the user.
     */
    public FriendsUpdatesRequest(long after, long before, int offset, boolean nearby) {
        super(offset);
        mUrl = "updates/friends";
        if (after > 0) {
            setParameter("after", after / 1000);
        }
        if (before > 0) {
            setParameter("before", before / 1000);
        }
        if (nearby) {
            setParameter("nearby", true);
        }
    }

    @Override
    public Class<FriendsUpdatesResponse> getEntityType() {
        return FriendsUpdatesResponse.class;
    }
}
