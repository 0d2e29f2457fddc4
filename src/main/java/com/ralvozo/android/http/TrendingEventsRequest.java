/*
 * Requests the "trending" endpoint, parsed into TrendingEventsResponse. It adds
 * highlighted_event_id only when the highlighted tile id is non-empty.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.util.StringUtils;

public class TrendingEventsRequest extends BaseRequest<TrendingEventsResponse> {

    public TrendingEventsRequest(String highlightedTileId) {
        super("trending");
        if (StringUtils.isNotEmpty(highlightedTileId)) {
            addParam("highlighted_event_id", highlightedTileId);
        }
    }

    @Override
    protected Class<TrendingEventsResponse> getResponseClass() {
        return TrendingEventsResponse.class;
    }
}
