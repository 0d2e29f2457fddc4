/*
 * Pairs a SocialUser with a paused flag, both mapped from JSON, and is identified by the id
 * inherited from AbstractNode.
 */
package com.ralvozo.android.model.node;

import org.codehaus.jackson.annotate.JsonProperty;

public class FriendAlert extends AbstractNode {

	@JsonProperty("paused")
	private boolean mPaused;

	@JsonProperty("user")
	private SocialUser mUser;

	public boolean isPaused() {
		return mPaused;
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
	}

	public SocialUser getUser() {
		return mUser;
	}

	public void setUser(SocialUser user) {
		mUser = user;
	}

}
