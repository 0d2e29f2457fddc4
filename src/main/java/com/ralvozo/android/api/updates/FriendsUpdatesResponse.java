package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialUpdate;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of friends' updates; the list is null when "updates" is absent.
 */
public class FriendsUpdatesResponse extends AbstractPagedResponse {

    @JsonProperty("updates")
    private ArrayList<SocialUpdate> mUpdates;

    public ArrayList<SocialUpdate> getUpdates() {
        return mUpdates;
    }

    /**
     * Every update of the page is new, since the request asks only for those after a time.
     */
    public int getNewUpdatesCount() {
        return mUpdates == null ? 0 : mUpdates.size();
    }
}
