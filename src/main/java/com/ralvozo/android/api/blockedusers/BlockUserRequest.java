/*
 * Builds a status request to the blocked_users endpoint that carries the given user's id as the id
 * parameter.
 */
package com.ralvozo.android.api.blockedusers;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.SocialUser;

public class BlockUserRequest extends StatusRequest {

    public BlockUserRequest(SocialUser user) {
        mUrl = "blocked_users";
        setParameter("id", user.getId());
    }
}
