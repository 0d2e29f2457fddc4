/*
 * Holds the friend alerts parsed from the friend_alerts key; no post-parse step is added.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.alert.FriendAlert;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendAlertsResponse extends BaseResponse {

    @SerializedName("friend_alerts")
    List<FriendAlert> mFriendAlerts;

    public List<FriendAlert> getFriendAlerts() {
        return mFriendAlerts;
    }

}
