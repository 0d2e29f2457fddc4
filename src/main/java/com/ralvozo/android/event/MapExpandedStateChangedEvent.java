/*
 * Carries a single boolean; isExpanded returns exactly the value given.
 */
package com.ralvozo.android.event;

public class MapExpandedStateChangedEvent {

    private boolean mExpanded;

    public MapExpandedStateChangedEvent(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isExpanded() {
        return mExpanded;
    }
}
