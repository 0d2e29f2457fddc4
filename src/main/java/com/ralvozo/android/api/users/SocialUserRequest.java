/*
 * Fetches a single user at users/ plus the given id, e.g. users/42, parsed as SocialUserResponse.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractRequest;

public class SocialUserRequest extends AbstractRequest<SocialUserResponse> {

    public SocialUserRequest(String userId) {
        mUrl = "users/" + userId;
    }

    @Override
    public Class<SocialUserResponse> getEntityType() {
        return SocialUserResponse.class;
    }

}
