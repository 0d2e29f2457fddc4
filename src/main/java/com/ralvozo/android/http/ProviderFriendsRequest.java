/*
 * Builds a paged request for the user's friends on one social provider, always sending
 * reciprocal=true, with an optional search query added by chaining.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;

public class ProviderFriendsRequest extends BaseRequest<ProviderFriendsResponse> {

    public ProviderFriendsRequest(SocialProvider provider, int offset) {
        super("friends");

        addParam("reciprocal", true);
        addParam("provider", provider.getName());
        setOffset(offset);
    }

    public ProviderFriendsRequest setQuery(String query) {
        // Adds query only when non-empty; returns this.
        if (!StringUtils.isEmpty(query)) {
            addParam("query", query);
        }
        return this;
    }

    @Override
    protected Class<ProviderFriendsResponse> getResponseClass() {
        return ProviderFriendsResponse.class;
    }
}
