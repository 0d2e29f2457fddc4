/*
 * Loads friend alerts for the current query in pages and gathers them into one list. Each
 * response's alerts are appended, and clear() on refresh empties the list along with the base
 * request state.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.FriendAlertsRequest;
import com.ralvozo.android.http.FriendAlertsResponse;
import com.ralvozo.android.model.node.alert.FriendAlert;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

/**
 * Gets FriendAlerts
 */
public class FriendAlerts extends BaseRequestModel<FriendAlertsRequest, FriendAlertsResponse> {

    private List<FriendAlert> mFriendAlerts = CollectionUtils.newArrayList();

    @Override
    protected FriendAlertsRequest makeRequest(int direction) {
        // Direction is ignored; the offset comes from the last response, 0 before any.
        return (FriendAlertsRequest) new FriendAlertsRequest(getNextOffset(), getQuery())
                .putReferrer(mViewReferrer)
                .get(this);
    }

    @Override
    protected void onResponse(FriendAlertsResponse response) {
        super.onResponse(response);
        mFriendAlerts.addAll(response.getFriendAlerts());
    }

    @Override
    protected void clear() {
        super.clear();
        mFriendAlerts.clear();
    }

    public List<FriendAlert> getFriendAlerts() {
        return mFriendAlerts;
    }
}
