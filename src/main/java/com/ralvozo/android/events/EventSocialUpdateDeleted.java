/*
 * Bus event carrying the SocialUpdate it was built with.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.model.node.SocialUpdate;

public class EventSocialUpdateDeleted {

    private SocialUpdate update;

    public EventSocialUpdateDeleted(SocialUpdate update) {
        this.update = update;
    }

    public SocialUpdate getUpdate() {
        return update;
    }
}
