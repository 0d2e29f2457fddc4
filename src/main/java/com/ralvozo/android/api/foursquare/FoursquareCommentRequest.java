/*
 * Builds a status request that comments on a Foursquare update through foursquare/comment, leaving
 * out the text or the update id when either is null or empty.
 */
package com.ralvozo.android.api.foursquare;

import android.text.TextUtils;

import com.ralvozo.android.api.StatusRequest;

public class FoursquareCommentRequest extends StatusRequest {

    public FoursquareCommentRequest(String text, String updateId) {
        mUrl = "foursquare/comment";
        if (!TextUtils.isEmpty(text)) {
            setParameter("text", text);
        }
        if (!TextUtils.isEmpty(updateId)) {
            setParameter("update_id", updateId);
        }
    }
}
