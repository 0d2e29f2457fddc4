/*
 * Builds a status request whose relative URL is accounts/ followed by the given account's guid.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.SocialAccount;

public class DeleteAccountRequest extends StatusRequest {

    public DeleteAccountRequest(SocialAccount account) {
        mUrl = "accounts/" + account.getGuid();
    }

}
