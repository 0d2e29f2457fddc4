/*
 * Request to an arbitrary absolute URL whose reply is parsed as an HtmlResponse. It adds no
 * parameters of its own.
 */
package com.ralvozo.android.api;

import com.ralvozo.android.api.users.HtmlResponse;

public class HtmlRequest extends AbstractRequest<HtmlResponse> {

    public HtmlRequest(String url) {
        super(url);
    }

    @Override
    public Class<HtmlResponse> getEntityType() {
        return HtmlResponse.class;
    }
}
