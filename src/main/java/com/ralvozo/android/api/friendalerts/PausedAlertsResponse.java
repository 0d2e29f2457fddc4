/*
 * Holds one page of friend alerts read from the friend_alerts JSON array. The list is null when
 * the array is absent.
 */
package com.ralvozo.android.api.friendalerts;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.FriendAlert;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class PausedAlertsResponse extends AbstractPagedResponse {

	@JsonProperty("friend_alerts")
    private ArrayList<FriendAlert> mAlerts;

	public ArrayList<FriendAlert> getAlerts() {
		return mAlerts;
	}

	
}
