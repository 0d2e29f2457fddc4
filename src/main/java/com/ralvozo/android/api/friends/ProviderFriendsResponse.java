/*
 * Parses one page of friends from a non-Banjo provider, where each entry pairs a user with an
 * account and an invited flag. getFriends copies each entry's account and flag into its
 * SocialUser. This gives ProviderFriendsRequest plain users it can wrap in
 * AbstractFriendsResponse.
 */
package com.ralvozo.android.api.friends;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class ProviderFriendsResponse extends AbstractPagedResponse {

    @JsonProperty("friends")
    private ArrayList<SocialFriend> mSocialFriends;

    @JsonProperty("total_count")
    private int mCount;

    public ArrayList<SocialUser> getFriends() {

        // Changes the SocialUser objects held by the entries themselves rather than copies, so
        // each call sets the same instances' accounts and invited flag again. Each user's accounts
        // become a list built from that entry's account.
        ArrayList<SocialUser> socialUsers = CollectionUtils.map(mSocialFriends, new CollectionUtils.Function<SocialFriend, SocialUser>() {

            @Override
            public SocialUser apply(SocialFriend socialFriend) {
                // The user field must be present, because the next line calls a method on it.
                SocialUser socialUser = socialFriend.getSocialUser();
                socialUser.setAccounts(CollectionUtils.newArrayList(socialFriend.getSocialAccount()));
                socialUser.setInvited(socialFriend.isInvited());
                return socialUser;
            }
        });

        return socialUsers;

    }

    public ArrayList<SocialFriend> getSocialFriends() {
        return mSocialFriends;
    }

    public void setSocialFriends(ArrayList<SocialFriend> socialFriends) {
        mSocialFriends = socialFriends;
    }

    /**
     * One entry of the friends array, holding the account, user and invited flag that getFriends
     * combines.
     */
    public static class SocialFriend {

        @JsonProperty("account")
        private SocialAccount mSocialAccount;

        @JsonProperty("user")
        private SocialUser mSocialUser;

        @JsonProperty("invited")
        private boolean mInvited;

        public SocialAccount getSocialAccount() {
            return mSocialAccount;
        }

        public void setSocialAccount(SocialAccount socialAccount) {
            mSocialAccount = socialAccount;
        }

        public SocialUser getSocialUser() {
            return mSocialUser;
        }

        public void setSocialUser(SocialUser socialUser) {
            mSocialUser = socialUser;
        }

        public boolean isInvited() {
            return mInvited;
        }

        public void setInvited(boolean invited) {
            mInvited = invited;
        }

    }

}
