/*
 * Holds one page of blocked users read from the blocked_users JSON array, alongside the paging
 * data kept by the inherited paged response.
 */
package com.ralvozo.android.api.blockedusers;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialUser;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class BlockedUsersResponse extends AbstractPagedResponse {

    /**
     * Stays null when the JSON has no blocked_users field, so callers of the getter should check
     * for null.
     */
    @JsonProperty("blocked_users")
    private ArrayList<SocialUser> mBlockedUsers;

    public ArrayList<SocialUser> getBlockedUsers() {
        return mBlockedUsers;
    }

    public void setBlockedUsers(ArrayList<SocialUser> blockedUsers) {
        mBlockedUsers = blockedUsers;
    }
}
