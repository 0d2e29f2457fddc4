/*
 * Holds the user object of a single-user reply; it has no doAfterParsing override, so the user is
 * reachable only through getUser.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractResponse;
import com.ralvozo.android.model.node.SocialUser;

import org.codehaus.jackson.annotate.JsonProperty;

public class SocialUserResponse extends AbstractResponse {

    @JsonProperty("user")
    SocialUser mUser;

    public SocialUser getUser() {
        return mUser;
    }

}
