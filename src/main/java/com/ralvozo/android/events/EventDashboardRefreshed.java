/*
 * Bus event handing a parsed DashboardResponse to subscribers.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.api.events.DashboardResponse;

public class EventDashboardRefreshed {

    private DashboardResponse mResponse;

    public EventDashboardRefreshed(DashboardResponse response) {
        mResponse = response;
    }

    public DashboardResponse getResponse() {
        return mResponse;
    }

}
