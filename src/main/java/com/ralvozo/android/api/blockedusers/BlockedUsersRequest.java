/*
 * Builds a paged request for the blocked_users list, starting at the given offset and optionally
 * narrowed by a search query; replies parse into BlockedUsersResponse.
 */
package com.ralvozo.android.api.blockedusers;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;

public class BlockedUsersRequest extends AbstractRequest<BlockedUsersResponse> {

    public BlockedUsersRequest(int offset, String query) {
        super(offset);
        mUrl = "blocked_users";

        // A null or empty query adds no parameter, so the whole list is requested.
        if (!TextUtils.isEmpty(query)) {
            setParameter("query", query);
        }
    }

    @Override
    public Class<BlockedUsersResponse> getEntityType() {
        return BlockedUsersResponse.class;
    }
}
