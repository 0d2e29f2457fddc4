package com.ralvozo.android.api.instagram;

import android.text.TextUtils;

import com.ralvozo.android.api.StatusRequest;

public class InstagramCommentRequest extends StatusRequest {

    /**
     * Blank text or update id is left out. Instagram names the update by media_id.
     */
    public InstagramCommentRequest(String text, String updateId) {
        mUrl = "instagram/comment";
        if (!TextUtils.isEmpty(text)) {
            setParameter("text", text);
        }
        if (!TextUtils.isEmpty(updateId)) {
            setParameter("media_id", updateId);
        }
    }
}
