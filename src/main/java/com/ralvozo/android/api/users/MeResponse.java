/*
 * Parses the user object from a users/me reply and, after parsing, stores it globally with Me.set.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractResponse;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MeUser;

import org.codehaus.jackson.annotate.JsonProperty;

public class MeResponse extends AbstractResponse {

    @JsonProperty("user")
    private MeUser mUser;

    public MeUser getMe() {
        return mUser;
    }

    @Override
    public void doAfterParsing() {
        // A reply with no user leaves the stored Me value as it was.
        if (mUser != null) {
            Me.set(mUser);
        }
    }

}
