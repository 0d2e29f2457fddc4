package com.ralvozo.android.api.instagram;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.SocialUpdate;

public class InstagramLikeRequest extends StatusRequest {

    /**
     * Instagram names the update by media_id. Like and unlike differ only by endpoint.
     */
    public InstagramLikeRequest(SocialUpdate update, boolean isLike) {
        setParameter("media_id", update.getUpdateId());
        mUrl = isLike ? "instagram/like" : "instagram/unlike";
    }
}
