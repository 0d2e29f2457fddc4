/*
 * Requests one page of a user's feed, e.g. users/42/feed, passing the page offset to the base
 * constructor.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractRequest;

public class UserFeedRequest extends AbstractRequest<UserFeedResponse> {

    public UserFeedRequest(String userId, int offset) {
        super(offset);
        mUrl = String.format("users/%s/feed", userId);
    }

    @Override
    public Class<UserFeedResponse> getEntityType() {
        return UserFeedResponse.class;
    }

}
