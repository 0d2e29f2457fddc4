/*
 * Holds one SocialUpdate handed in at construction; the getter returns that same reference.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.update.SocialUpdate;

/**
 * Single Update Response
 * 
 */
public class SingleUpdateResponse extends BaseResponse {

    SocialUpdate mSocialUpdate;

    public SingleUpdateResponse(SocialUpdate socialUpdate) {
        mSocialUpdate = socialUpdate;
    }

    public SocialUpdate getSocialUpdate() {
        return mSocialUpdate;
    }
	
}
