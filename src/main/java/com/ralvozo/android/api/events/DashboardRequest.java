/*
 * Requests the dashboard and clears the stored event categories each time it is fetched, so they
 * can be reloaded.
 */
package com.ralvozo.android.api.events;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.EventCategories;

public class DashboardRequest extends AbstractRequest<DashboardResponse> {

    public DashboardRequest() {
        mUrl = "dashboard";
    }

    @Override
    public Class<DashboardResponse> getEntityType() {
        return DashboardResponse.class;
    }

    @Override
    public void get(RequestCallback<DashboardResponse> callback) {
        // wipe out the old categories
        super.get(callback);
        // The clear runs right after the call to super.get, not in the completion callback.
        EventCategories.clear();
    }
}
