/*
 * One page of mutual friends from the mutual_friends array; getUsers returns null if the reply
 * lacks that array.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialUser;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class MutualFriendsResponse extends AbstractPagedResponse {

    @JsonProperty("mutual_friends")
    private ArrayList<SocialUser> mUsers;

    public ArrayList<SocialUser> getUsers() {
        return mUsers;
    }

}
