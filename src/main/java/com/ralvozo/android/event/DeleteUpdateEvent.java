/*
 * Holds the SocialUpdate given at construction and returns it unchanged from getUpdate.
 */
package com.ralvozo.android.event;

import com.ralvozo.android.model.node.update.SocialUpdate;

public class DeleteUpdateEvent {

    private SocialUpdate mUpdate;

    public DeleteUpdateEvent(SocialUpdate update) {
        mUpdate = update;
    }

    public SocialUpdate getUpdate() {
        return mUpdate;
    }
}
