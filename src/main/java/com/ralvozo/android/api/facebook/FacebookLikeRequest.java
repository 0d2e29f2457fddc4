/*
 * Builds a status request that likes or unlikes a Facebook update, with the path chosen by the
 * flag.
 */
package com.ralvozo.android.api.facebook;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.SocialUpdate;

public class FacebookLikeRequest extends StatusRequest {
	
	public FacebookLikeRequest(SocialUpdate update, boolean isLike) 
	{
		// The update must be non-null, because its id is read before the path is chosen.
		setParameter("update_id", update.getUpdateId());
		if(isLike)
		{
			mUrl = "facebook/like";
		}
		else
		{
			mUrl = "facebook/unlike";
		}
	}

}
