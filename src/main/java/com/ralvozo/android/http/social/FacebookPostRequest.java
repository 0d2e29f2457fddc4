/*
 * Builds a status-returning request to "facebook/post" from a message and a link, adding each as a
 * parameter only when it is non-empty, so either one may be left out.
 */
package com.ralvozo.android.http.social;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.util.StringUtils;

public class FacebookPostRequest extends BaseRequest<StatusResponse> {

    public FacebookPostRequest(final String message, final String link) {
        super("facebook/post");

        if (StringUtils.isNotEmpty(message)) {
            addParam("text", message);
        }
        if (StringUtils.isNotEmpty(link)) {
            addParam("link", link);
        }
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
