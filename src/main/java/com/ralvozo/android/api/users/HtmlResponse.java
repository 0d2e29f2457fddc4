package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractResponse;

import java.util.List;
import java.util.Map;

/**
 * A page fetched as raw HTML (getResponseString) together with its response headers.
 */
public class HtmlResponse extends AbstractResponse {

    private Map<String, List<String>> mHeaders;

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    @Override
    protected void doAfterParsing(Map<String, List<String>> headers) {
        mHeaders = headers;
        super.doAfterParsing(headers);
    }
}
