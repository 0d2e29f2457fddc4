/*
 * Builds a status request that follows a social account. The endpoint comes from the account's
 * provider, and the account id is sent as "provider_id".
 */
package com.ralvozo.android.api;

import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialAccount;

public class FollowRequest extends StatusRequest {

    public FollowRequest(SocialAccount account) {

        mUrl = Provider.from(account.getProvider()).getFollowUrl();
        setParameter("provider_id", account.getId());
    }
}
