package com.ralvozo.android.api.twitter;

import android.text.TextUtils;

import com.ralvozo.android.api.StatusRequest;

import java.io.File;

public class PostTweetRequest extends StatusRequest {

    /**
     * The geo flag is always sent; text, reply id and photo only when present. With a photo the
     * request has to go out as multipart.
     */
    public PostTweetRequest(String text, File photo, boolean geoEnabled, String replyId) {
        mUrl = "twitter/tweet";
        if (!TextUtils.isEmpty(text)) {
            setParameter("text", text);
        }
        setParameter("geo", geoEnabled);
        if (!TextUtils.isEmpty(replyId)) {
            setParameter("in_reply_to_status_id", replyId);
        }
        if (photo != null) {
            setParameter("media", photo);
        }
    }
}
