/*
 * Retweets one update on twitter/retweet, naming it by its update id under the id parameter.
 */
package com.ralvozo.android.api.twitter;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.SocialUpdate;

public class RetweetRequest extends StatusRequest {

    public RetweetRequest(SocialUpdate update) {
        mUrl = "twitter/retweet";
        setParameter("id", update.getUpdateId());
    }
}
