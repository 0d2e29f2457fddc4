/*
 * Builds a status request that posts text to facebook/post, with an optional link.
 */
package com.ralvozo.android.api.facebook;

import android.text.TextUtils;

import com.ralvozo.android.api.StatusRequest;

public class FacebookPostRequest extends StatusRequest {

    public FacebookPostRequest(String text) {
        // Passes a null link, which the two-argument constructor leaves out.
        this(text, null);
    }

    public FacebookPostRequest(String text, String link) {
        mUrl = "facebook/post";
        // The text is set with no emptiness check, unlike the link.
        setParameter("text", text);
        if (!TextUtils.isEmpty(link)) {
            setParameter("link", link);
        }
    }
}
