/*
 * Builds a status request whose URL names the given user under blocked_users, for example
 * blocked_users/42, to unblock that user.
 */
package com.ralvozo.android.api.blockedusers;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.SocialUser;

public class UnblockUserRequest extends StatusRequest {

    public UnblockUserRequest(SocialUser user) {
        mUrl = "blocked_users/" + user.getId();
    }
}
