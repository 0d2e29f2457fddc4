/*
 * Posts a comment to the endpoint formed from the provider's name plus "/comment" and expects a
 * status response; the comment text is sent only when it is non-empty.
 */
package com.ralvozo.android.http.social;

import android.text.TextUtils;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.social.SocialProvider;

import org.apache.commons.lang3.StringUtils;

/**
 * post a comment
 */
public class SocialCommentRequest extends BaseRequest<StatusResponse> {

    public SocialCommentRequest(final SocialProvider provider, final String comment, final String socialId) {
        super(provider.getName() + "/comment");
        if (StringUtils.isNotEmpty(comment)) {
            addParam("text", comment);
        }
        if (!TextUtils.isEmpty(socialId)) {
            // Instagram targets are keyed as "media_id" and every other provider as "update_id"; a
            // blank social id sends neither, which leaves only the text.
            if (provider == SocialProvider.INSTAGRAM) {
                addParam("media_id", socialId);
            } else {
                addParam("update_id", socialId);
            }
        }
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
