/*
 * Builds a status-returning request to "twitter/tweet": the text and reply id are added only when
 * non-empty, the geo flag is always added, and setReplyImage can attach a local media file
 * afterwards.
 */
package com.ralvozo.android.http.social;

import android.text.TextUtils;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.util.StringUtils;

import java.io.File;

/**
 * Post a tweet request
 */
public class PostTweetRequest extends BaseRequest<StatusResponse> {

    public PostTweetRequest(final String text, final boolean geoEnabled, final String replyId) {
        super("twitter/tweet");

        if (!TextUtils.isEmpty(text)) {
            addParam("text", text);
        }

        addParam("geo", geoEnabled);

        if (!TextUtils.isEmpty(replyId)) {
            addParam("in_reply_to_status_id", replyId);
        }
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }

    /**
     * Attaches the file only if the path is non-empty and the file exists on disk at call time;
     * otherwise the request is returned unchanged, so a missing image yields a tweet without
     * media.
     */
    public PostTweetRequest setReplyImage(final String mediaPath) {
        if (StringUtils.isNotEmpty(mediaPath)) {
            File file = new File(mediaPath);
            if (file.exists()) {
                addParam("media", file);
            }
        }

        return this;
    }
}
