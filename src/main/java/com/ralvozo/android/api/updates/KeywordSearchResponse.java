package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialUpdate;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of a keyword search: updates whose text matches, and updates of users whose profile
 * matches. The query is the one the server searched for.
 */
public class KeywordSearchResponse extends AbstractPagedResponse {

    @JsonProperty("query")
    private String mQuery;

    @JsonProperty("updates")
    private ArrayList<SocialUpdate> mPostUpdates;

    @JsonProperty("profiles")
    private ArrayList<SocialUpdate> mProfileUpdates;

    public String getQuery() {
        return mQuery;
    }

    public ArrayList<SocialUpdate> getPostUpdates() {
        return mPostUpdates;
    }

    public ArrayList<SocialUpdate> getProfileUpdates() {
        return mProfileUpdates;
    }
}
