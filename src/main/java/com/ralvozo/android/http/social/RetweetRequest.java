/*
 * Builds a status-returning request to "twitter/retweet" that carries only the update id of the
 * given social update, which must be non-null because its id is read immediately.
 */
package com.ralvozo.android.http.social;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.model.node.update.SocialUpdate;

public class RetweetRequest extends BaseRequest<StatusResponse> {

    public RetweetRequest(final SocialUpdate updateToReshare) {
        super("twitter/retweet");

        addParam("id", updateToReshare.getUpdateId());
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
