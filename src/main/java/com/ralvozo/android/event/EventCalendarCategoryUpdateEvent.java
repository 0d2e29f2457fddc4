/*
 * Carries one Place, set once in the constructor and exposed through getPlace.
 */
package com.ralvozo.android.event;

import com.ralvozo.android.model.node.Place;

public class EventCalendarCategoryUpdateEvent {

    private Place mPlace;

    public EventCalendarCategoryUpdateEvent(Place place) {
        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }

}
