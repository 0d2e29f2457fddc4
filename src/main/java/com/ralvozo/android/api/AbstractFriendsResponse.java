/*
 * Holds one page of friends together with the server's total count, mapped from the JSON keys
 * "friends" and "total_count". The paging offset comes from AbstractPagedResponse.
 */
package com.ralvozo.android.api;

import com.ralvozo.android.model.node.SocialUser;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class AbstractFriendsResponse extends AbstractPagedResponse {
    @JsonProperty("friends")
    private ArrayList<SocialUser> mFriends;
    @JsonProperty("total_count")
    private int mCount;

    /**
     * Used by Jackson when it deserializes, leaving the fields at null and 0 until they are bound.
     */
    public AbstractFriendsResponse() {
    }

    public AbstractFriendsResponse(ArrayList<SocialUser> friends, int count, int nextOffset) {
        mFriends = friends;
        mCount = count;
        // Sets the inherited offset so that hasMore reflects the caller's value, for example -1
        // for the last page.
        mNextOffset = nextOffset;
    }

    public void setFriends(ArrayList<SocialUser> friends) {
        mFriends = friends;
    }

    public ArrayList<SocialUser> getFriends() {
        return mFriends;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
