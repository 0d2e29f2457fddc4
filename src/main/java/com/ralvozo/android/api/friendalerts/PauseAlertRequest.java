/*
 * Builds a status request that pauses or resumes friend alerts for one user by putting the id and
 * the action in the path. For example, id 42 with isPause true gives friend_alerts/42/pause.
 */
package com.ralvozo.android.api.friendalerts;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.SocialUser;

public class PauseAlertRequest extends StatusRequest {
	
	public PauseAlertRequest(SocialUser socialUser, boolean isPause) 
	{
		mUrl = String.format("friend_alerts/%s/%s", socialUser.getId(), isPause ? "pause" : "resume");
	}

}
