/*
 * Bus event carrying a date for a category refresh.
 */
package com.ralvozo.android.events;

import java.util.Date;

public class EventCategoryRefresh {

    private final Date mDate;

    public EventCategoryRefresh(Date date) {
        mDate = date;
    }

    public Date getDate() {
        return mDate;
    }

}
