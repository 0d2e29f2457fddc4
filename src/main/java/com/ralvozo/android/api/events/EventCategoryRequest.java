/*
 * Builds requests for event categories: either all of them for today, or one category for a given
 * date. Both kinds send the device's UTC offset, and a date other than today also adds a from
 * parameter set to that day's midnight in UTC. The request's date is copied onto the parsed
 * response.
 */
package com.ralvozo.android.api.events;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.DateTimeUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EventCategoryRequest extends AbstractRequest<EventCategoryResponse> {

    /**
     * Only the single-category constructor sets this. The no-argument form leaves it null, so its
     * response has a null date until getDate fills in the current date.
     */
    Date mDate;

    public EventCategoryRequest() {
        mUrl = "event_categories";
        addTimeParams(getMidnight());
    }

    public EventCategoryRequest(String categoryId, Date date) {
        // A null id becomes empty, so the URL falls back to event_categories/ rather than
        // containing null.
        categoryId = TextUtils.isEmpty(categoryId) ? "" : categoryId;
        this.mUrl = "event_categories/" + categoryId;
        this.mDate = date;
        addTimeParams(mDate);
    }

    private void addTimeParams(Date date) {
        setParameter("utc_offset", DateTimeUtils.getTimezoneOffset());
        // For today no from parameter is sent; a date of tomorrow at 15:00 sends from as
        // tomorrow's midnight converted to UTC.
        if (!DateTimeUtils.isToday(date)) {
            setParameter("from", DateTimeUtils.getUtcTime(DateTimeUtils.getMidnight(date)));
        }
    }

    private static Date getMidnight() {
        return DateTimeUtils.getMidnight(DateProvider.get());
    }

    @Override
    public Class<EventCategoryResponse> getEntityType() {
        return EventCategoryResponse.class;
    }

    /**
     * Copies the request's date onto the parsed response; a null parse result is returned as it
     * is.
     */
    @Override
    public EventCategoryResponse parseResponse(int code, byte[] response, Map<String, List<String>> headers) throws IOException {
        EventCategoryResponse temp = super.parseResponse(code, response, headers);
        if (temp != null) {
            temp.setDate(mDate);
        }
        return temp;
    }
}
