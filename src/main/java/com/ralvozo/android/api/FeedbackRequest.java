/*
 * Builds a status request to the relative "feedback" endpoint. The shorter constructors chain down
 * to the four-argument one, passing null for whatever they lack.
 */
package com.ralvozo.android.api;

import android.text.TextUtils;

public class FeedbackRequest extends StatusRequest {

    public FeedbackRequest(String feedback, String email) {
        this(feedback, email, null);
    }

    public FeedbackRequest(String feedback, String email, String pageName) {
        this(feedback, email, pageName, null);
    }

    public FeedbackRequest(String feedback, String email, String pageName, String type) {
        mUrl = "feedback";
        // The feedback text is always set, even when null or empty. Email, page name and type are
        // added only when non-empty, so an absent value leaves its key out entirely.
        setParameter("feedback", feedback);

        if (!TextUtils.isEmpty(email)) {
            setParameter("email", email);
        }

        if (!TextUtils.isEmpty(pageName)) {
            setParameter("page_name", pageName);
        }

        if (!TextUtils.isEmpty(type)) {
            setParameter("type", type);
        }
    }
}
