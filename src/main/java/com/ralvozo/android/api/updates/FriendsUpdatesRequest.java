package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.sql.BanjoDataSource;

public class FriendsUpdatesRequest extends AbstractRequest<FriendsUpdatesResponse> {

    private final boolean mNearby;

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
        mNearby = nearby;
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

    /**
     * The friends feed and its widget read the fetched updates from the local data source; nearby
     * ones are only shown.
     */
    @Override
    protected void setData(FriendsUpdatesResponse data) {
        if (!mNearby) {
            BanjoDataSource.getInstance().insertUpdates(data.getUpdates());
        }
    }

    @Override
    public Class<FriendsUpdatesResponse> getEntityType() {
        return FriendsUpdatesResponse.class;
    }
}
