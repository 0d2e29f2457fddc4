/*
 * One page of a user's feed from the updates array; unlike PlacesUpdatesResponse it attaches no
 * place to the updates.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialUpdate;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserFeedResponse extends AbstractPagedResponse {

    @JsonProperty("updates")
    private ArrayList<SocialUpdate> mUpdates;

    public ArrayList<SocialUpdate> getUpdates() {
        return mUpdates;
    }

}
