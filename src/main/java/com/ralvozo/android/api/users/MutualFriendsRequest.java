/*
 * Requests one page of a user's mutual friends, e.g. users/42/mutual_friends, passing the page
 * offset to the base constructor.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractRequest;

public class MutualFriendsRequest extends AbstractRequest<MutualFriendsResponse> {

    public MutualFriendsRequest(String userId, int offset) {
        super(offset);
        mUrl = String.format("users/%s/mutual_friends", userId);
    }

    @Override
    public Class<MutualFriendsResponse> getEntityType() {
        return MutualFriendsResponse.class;
    }

}
