/*
 * Holds the trending-events data as one shared request model. get() creates the instance on first
 * use. makeRequest builds a GET request keyed by the highlighted event, and onResponse stores the
 * returned list sections and highlight tile. An id set through setHighlightedTileId takes
 * precedence over the stored tile for the next request only, because onResponse clears it. clear
 * empties the sections, and hasMore blocks paging in direction 0 and before any response has
 * arrived.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.TrendingEventsRequest;
import com.ralvozo.android.http.TrendingEventsResponse;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.section.PlaceListSection;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;

import java.util.List;

public class TrendingEvents extends BaseRequestModel<TrendingEventsRequest, TrendingEventsResponse> {

    private static TrendingEvents sTrendingEvents;

    private List<PlaceListSection> mListSections = CollectionUtils.newArrayList();
    private DashboardTile mHighlightTile;
    private String mHighlightedTileId;

    @Override
    protected TrendingEventsRequest makeRequest(int offset) {
        // The offset argument is not used. The request carries only the highlight id and the view
        // referrer, and this model is passed to get as the response listener.
        return (TrendingEventsRequest) new TrendingEventsRequest(getHighlightedId())
                .putReferrer(mViewReferrer)
                .get(this);
    }

    @Override
    protected void onResponse(TrendingEventsResponse response) {
        super.onResponse(response);

        mListSections = response.getEventsListSection();
        SocialEvent highlightedEvent = response.getHighlightedEvent();
        // If the response has no highlighted event, the previous tile is kept rather than cleared.
        if (highlightedEvent != null) {
            mHighlightTile = new DashboardTile(highlightedEvent);
        }
        // Clearing the explicit id makes later requests fall back to the stored tile's resource.
        mHighlightedTileId = null;
    }

    @Override
    public boolean hasMore(int direction) {
        if (direction == 0 || getLastResponse() == null) {
            return false;
        }

        return super.hasMore(direction);
    }

    @Override
    protected void clear() {
        super.clear();

        // Empties whichever list object is current, which may be one handed in by setListSections
        // or taken from a response.
        mListSections.clear();
    }

    private String getHighlightedId() {
        // An explicit id wins, then the tile's resource, then null. Example: with id "abc" set it
        // returns "abc"; with no id but a tile, the tile's resource; with neither, null.
        return StringUtils.isNotEmpty(mHighlightedTileId) ?
                mHighlightedTileId :
                (mHighlightTile != null ? mHighlightTile.getResource() : null);
    }

    public void setListSections(List<PlaceListSection> listSections) {
        mListSections = listSections;
    }

    public List<PlaceListSection> getListSections() {
        return mListSections;
    }

    public static TrendingEvents get() {
        // Created on the first call and reused afterwards, so every caller shares the same
        // sections and highlight state.
        if (sTrendingEvents == null) {
            sTrendingEvents = new TrendingEvents();
        }
        return sTrendingEvents;
    }

    public void setHighlightedTile(DashboardTile highlightTile) {
        mHighlightTile = highlightTile;
    }

    public DashboardTile getHighlightTile() {
        return mHighlightTile;
    }

    public void setHighlightedTileId(String highlightedTileId) {
        mHighlightedTileId = highlightedTileId;
    }

    public String getHighlightedTileId() {
        return mHighlightedTileId;
    }

    public void onDashboardTileUpdated() {
        notifyUpdated();
    }
}
