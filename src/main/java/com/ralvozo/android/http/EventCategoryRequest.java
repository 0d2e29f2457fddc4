/*
 * Builds a request for one event category by id, with paging offset, optional highlighted event id
 * and a prefetch flag; chainable methods add flat_events and calendar flags.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.util.StringUtils;

public class EventCategoryRequest extends BaseRequest<EventCategoryResponse> {

    public EventCategoryRequest(String categoryId, String highlightedEventId, int offset,
                                boolean prefetchEvents) {
        super("event_categories/" + categoryId);

        // highlighted_event_id is sent only when non-empty.
        if (StringUtils.isNotEmpty(highlightedEventId)) {
            addParam("highlighted_event_id", highlightedEventId);
        }
        setOffset(offset);
        // prefetch_events is always sent, as true or false.
        addParam("prefetch_events", prefetchEvents);
    }

    public EventCategoryRequest addFlatEventsParam() {
        addParam("flat_events", true);
        return this;
    }

    public EventCategoryRequest addCalenderParam() {
        addParam("calendar", true);
        return this;
    }

    @Override
    protected Class<EventCategoryResponse> getResponseClass() {
        return EventCategoryResponse.class;
    }
}
