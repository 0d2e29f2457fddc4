/*
 * Requests the connections between two users and has the reply parsed as
 * MutualConnectionsResponse.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.node.SocialUser;

public class MutualConnectionsRequest extends AbstractRequest<MutualConnectionsResponse> {

    public MutualConnectionsRequest(SocialUser me, SocialUser user) {
        // Both users must be non-null; e.g. ids 1 and 2 give users/1/connections/2.
        mUrl = String.format("users/%s/connections/%s", me.getId(), user.getId());
    }

    @Override
    public Class<MutualConnectionsResponse> getEntityType() {
        return MutualConnectionsResponse.class;
    }
}
