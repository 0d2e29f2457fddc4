/*
 * Loads event alerts for the current query in pages and gathers them into one list. Each
 * response's alerts are appended, and clear() on refresh empties the list along with the base
 * request state.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.EventAlertsRequest;
import com.ralvozo.android.http.EventAlertsResponse;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

/**
 * Gets event alerts
 */
public class EventAlerts extends BaseRequestModel<EventAlertsRequest, EventAlertsResponse> {

    private List<BanjoNotification> mEventAlerts = CollectionUtils.newArrayList();

    @Override
    protected EventAlertsRequest makeRequest(int direction) {
        // Direction is ignored; paging uses the next offset from the last response, 0 at first.
        return (EventAlertsRequest) new EventAlertsRequest(getQuery(), getNextOffset())
                .putReferrer(mViewReferrer)
                .get(this);
    }

    @Override
    protected void onResponse(EventAlertsResponse response) {
        super.onResponse(response);
        mEventAlerts.addAll(response.getAlerts());
    }

    @Override
    protected void clear() {
        super.clear();
        mEventAlerts.clear();
    }

    public List<BanjoNotification> getEventAlerts() {
        return mEventAlerts;
    }
}
