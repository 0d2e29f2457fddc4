package com.ralvozo.android.event;

import com.ralvozo.android.model.node.EventCategory;

/**
 * Wraps one EventCategory set at construction; there is no setter, so it never changes afterwards.
 */
public class CategorySelectedEvent {

    private EventCategory mCategory;

    public CategorySelectedEvent(EventCategory category) {
        mCategory = category;
    }

    public EventCategory getCategory() {
        return mCategory;
    }
}
