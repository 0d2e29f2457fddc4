/*
 * Holds the current user parsed from the user key; after parsing, accounts whose social provider
 * is null are dropped from that user's account list.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.SocialAccount;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class MeResponse extends BaseResponse {

    @SerializedName("user")
    MeUser mMeUser;

    public MeUser getMeUser() {
        return mMeUser;
    }

    @Override
    protected void doAfterParsing(String responseContent) {
        super.doAfterParsing(responseContent);
        if (mMeUser != null) {
            List<SocialAccount> accounts = mMeUser.getAccounts();
            // Removing through the iterator lets entries be dropped mid-walk without a
            // ConcurrentModificationException; assumes getAccounts returns a non-null, modifiable
            // list.
            for (Iterator<SocialAccount> it = accounts.iterator(); it.hasNext(); ) {
                SocialAccount account = it.next();
                if (account.getSocialProvider() == null) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "MeResponse{" +
                "mMeUser=" + mMeUser +
                '}';
    }
}
