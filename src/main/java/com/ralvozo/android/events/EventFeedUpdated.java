/*
 * Base for feed events, holding a list of updates.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

public abstract class EventFeedUpdated {

    private ArrayList<SocialUpdate> mUpdates;

    /**
     * Keeps the given list as passed, so a null argument makes getUpdates return null.
     */
    public EventFeedUpdated(ArrayList<SocialUpdate> updates) {
        this.mUpdates = updates;
    }

    /**
     * The no-argument form starts with an empty list, so getUpdates is non-null.
     */
    public EventFeedUpdated() {
        mUpdates = CollectionUtils.newArrayList();
    }

    public ArrayList<SocialUpdate> getUpdates() {
        return mUpdates;
    }

}
