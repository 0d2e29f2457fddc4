/*
 * Counterpart of the follow request: it targets the provider's unfollow URL and sends the account
 * id as "provider_id".
 */
package com.ralvozo.android.api;

import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialAccount;

public class UnfollowRequest extends StatusRequest {

    public UnfollowRequest(SocialAccount account) {

        mUrl = Provider.from(account.getProvider()).getUnfollowUrl();
        setParameter("provider_id", account.getId());
    }
}
