/*
 * Builds a like or unlike request for one social update on a given provider.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.social.SocialProvider;

public class LikeActionRequest extends BaseRequest<StatusResponse> {

    public LikeActionRequest(SocialUpdate socialUpdate, SocialProvider socialProvider, boolean liked) {
        // Path is the provider name plus /like or /unlike.
        super(socialProvider.getName() + "/" + (liked ? "like" : "unlike"));

        // Instagram takes the update id as media_id; every other provider takes it as update_id.
        if (socialProvider == SocialProvider.INSTAGRAM) {
            addParam("media_id", socialUpdate.getUpdateId());
        } else {
            addParam("update_id", socialUpdate.getUpdateId());
        }
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
