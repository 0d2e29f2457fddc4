/*
 * Builds a paged request for friend alerts, optionally filtered by a search query.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.util.StringUtils;

public class FriendAlertsRequest extends BaseRequest<FriendAlertsResponse> {

    public FriendAlertsRequest(int offset, String query) {
        super("friend_alerts");
        setOffset(offset);
        // A null or empty query is omitted.
        if (!StringUtils.isEmpty(query)) {
            addParam("query", query);
        }
    }

    @Override
    protected Class<FriendAlertsResponse> getResponseClass() {
        return FriendAlertsResponse.class;
    }
}
