/*
 * Builds a paged request that lists friend alerts from friend_alerts; the reply is parsed into
 * PausedAlertsResponse.
 */
package com.ralvozo.android.api.friendalerts;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;

public class PausedAlertsRequest extends AbstractRequest<PausedAlertsResponse> {

    public PausedAlertsRequest(int nextOffset, String query) {
        super(nextOffset);
        mUrl = "friend_alerts";
        // The query filter is sent only when it is non-empty, so a blank query sends just the
        // paging offset.
        if (!TextUtils.isEmpty(query)) {
            setParameter("query", query);
        }
    }

    @Override
    public Class<PausedAlertsResponse> getEntityType() {
        return PausedAlertsResponse.class;
    }
}
