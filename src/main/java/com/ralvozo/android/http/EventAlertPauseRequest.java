/*
 * Builds a status request that pauses or resumes event alerts, either one alert by id or all
 * alerts at once, optionally carrying a list of category ids.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

/**
 * Request that sets an event alert to activate/inactive.
 */
public class EventAlertPauseRequest extends BaseRequest<StatusResponse> {

    public EventAlertPauseRequest(String alertId, boolean pause) {
        // Path becomes event_alerts/<id>/pause or /resume, e.g. id 42 with pause false gives
        // event_alerts/42/resume.
        super("event_alerts/" + alertId + (pause ? "/pause" : "/resume"));
    }

    public EventAlertPauseRequest(boolean pause) {
        super("event_alerts/" + (pause ? "pause_all" : "resume_all"));
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }

    public EventAlertPauseRequest addCategoryId(String categoryId) {
        return addCategoryIds(CollectionUtils.newArrayList(categoryId));
    }

    public EventAlertPauseRequest addCategoryIds(List<String> categoryIds) {
        // Null or empty lists add nothing, so category_ids is sent only when at least one id
        // exists; returns this for chaining.
        if (CollectionUtils.isNotEmpty(categoryIds)) {
            addParam("category_ids", categoryIds);
        }

        return this;
    }
}
