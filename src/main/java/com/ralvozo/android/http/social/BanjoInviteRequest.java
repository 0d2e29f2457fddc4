/*
 * Builds a status-returning request to the "banjo_invites" endpoint, seeded with the provider's
 * name and then filled through chained setters that each return the same instance. setText skips
 * empty text, so no "text" parameter is sent in that case, while the source and provider ids are
 * added as given.
 */
package com.ralvozo.android.http.social;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;

public class BanjoInviteRequest extends BaseRequest<StatusResponse> {

    public BanjoInviteRequest(final SocialProvider provider) {
        super("banjo_invites");

        addParam("provider_key", provider.getName());
    }

    public BanjoInviteRequest setSource(final String id) {
        addParam("source", id);

        return this;
    }

    public BanjoInviteRequest setText(final String text) {
        if (!StringUtils.isEmpty(text)) {
            addParam("text", text);
        }

        return this;
    }

    public BanjoInviteRequest setProviderIds(final String... ids) {
        // The varargs ids are wrapped in a list so they are added as one list-valued
        // "provider_ids" parameter rather than as separate entries.
        addParam("provider_ids", CollectionUtils.<String>newArrayList(ids));
        return this;
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }

}
