/*
 * Bus event holding the EventCategoryDateFragment it was built with, so subscribers can tell which
 * fragment it concerns.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.fragment.EventCategoryDateFragment;

public class EventCategoryLoaded {

    private final EventCategoryDateFragment mFragment;

    public EventCategoryLoaded(EventCategoryDateFragment fragment) {
        mFragment = fragment;
    }

    public EventCategoryDateFragment getFragment() {
        return mFragment;
    }

}
