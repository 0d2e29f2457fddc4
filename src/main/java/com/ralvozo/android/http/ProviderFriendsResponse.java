/*
 * Parses friend entries, each pairing a user, an account and an invited flag, then after parsing
 * flattens them into a list of users carrying that flag and a one-account list.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProviderFriendsResponse extends BaseResponse {

    @SerializedName("total_count")
    int mCount;

    @SerializedName("friends")
    List<ProviderFriend> mProviderFriend;

    /**
     * Filled in doAfterParsing rather than from JSON; after parsing it is an empty list, not null,
     * when no friends come back.
     */
    List<SocialUser> mFriends;

    public int getCount() {
        return mCount;
    }

    public List<SocialUser> getFriends() {
        return mFriends;
    }

    @Override
    public void doAfterParsing(String responseContent) {
        super.doAfterParsing(responseContent);
        mFriends = CollectionUtils.newArrayList();

        if (!CollectionUtils.isEmpty(mProviderFriend)) {
            for (ProviderFriend providerFriend : mProviderFriend) {
                // Assumes each entry has a user; the entry's account becomes the user's only
                // account, replacing any set before.
                SocialUser socialUser = providerFriend.mSocialUser;
                socialUser.setInvited(providerFriend.mInvited);
                socialUser.setAccounts(
                        CollectionUtils.newArrayList(providerFriend.mSocialAccount));
                mFriends.add(socialUser);
            }
        }
    }

    /**
     * JSON shape of one friend entry, used only while building mFriends.
     */
    private static class ProviderFriend {
        @SerializedName("invited")
        boolean mInvited;

        @SerializedName("user")
        SocialUser mSocialUser;

        @SerializedName("account")
        SocialAccount mSocialAccount;
    }
}
