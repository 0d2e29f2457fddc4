/*
 * Friend feed event split into new and previous updates; it uses the no-argument base constructor,
 * so the inherited getUpdates list stays empty.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

public class EventFriendFeedUpdated extends EventFeedUpdated {

    private final List<SocialUpdate> mNewUpdates;
    private final List<SocialUpdate> mPreviousUpdates;

    public EventFriendFeedUpdated(List<SocialUpdate> newUpdates,
            List<SocialUpdate> previousUpdates) {
        mNewUpdates = newUpdates;
        mPreviousUpdates = previousUpdates;
    }

    public List<SocialUpdate> getNewUpdates() {
        // A null list is replaced by a fresh empty list on every call, so callers can iterate
        // without null checks, but changes to that returned list are lost.
        return mNewUpdates == null ? CollectionUtils.<SocialUpdate> newArrayList() : mNewUpdates;
    }

    public List<SocialUpdate> getPreviousUpdates() {
        return mPreviousUpdates == null ? CollectionUtils.<SocialUpdate> newArrayList()
                : mPreviousUpdates;
    }

}
