/*
 * Holds the dashboard payload: a list of tiles, plus separate lists of events and event categories
 * and one trending block. After the JSON is parsed, doAfterParsing links each tile to the object
 * its resource id names and removes tiles that cannot be shown. BaseRequest calls doAfterParsing
 * after transformResponse, so callers of getDashboardTiles see the filtered list. Trending data
 * found here is also pushed into the shared TrendingEvents object.
 */
package com.ralvozo.android.http;

import android.util.Patterns;

import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.model.node.TrendingTile;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class DashboardResponse extends BaseResponse {

    @SerializedName("tiles")
    List<DashboardTile> mDashboardTiles;

    @SerializedName("events")
    List<SocialEvent> mSocialEvents;

    @SerializedName("event_categories")
    List<EventCategory> mEventCategories;

    @SerializedName("trending")
    TrendingTile mTrendingTile;

    public List<DashboardTile> getDashboardTiles() {
        return mDashboardTiles;
    }

    public List<SocialEvent> getSocialEvents() {
        return mSocialEvents;
    }

    public List<EventCategory> getEventCategories() {
        return mEventCategories;
    }

    public TrendingTile getTrendingTile() {
        return mTrendingTile;
    }

    @Override
    public void doAfterParsing(String response) {
        // With no tiles, nothing is changed. Example: for event tiles e1 and e2 that both have
        // images and an events list holding only e1, just the e1 tile remains, with its place set.
        if (!CollectionUtils.isEmpty(mDashboardTiles)) {

            // Events are looked up by id; when ids repeat, the last event wins. Categories below
            // work the same way.
            Map<String, SocialEvent> socialEventMap = CollectionUtils.newHashMap();
            if (CollectionUtils.isNotEmpty(mSocialEvents)) {
                for (SocialEvent socialEvent : mSocialEvents) {
                    socialEventMap.put(socialEvent.getId(), socialEvent);
                }
            }

            Map<String, EventCategory> eventCategoryMap = CollectionUtils.newHashMap();
            if (CollectionUtils.isNotEmpty(mEventCategories)) {
                for (EventCategory eventCategory : mEventCategories) {
                    eventCategoryMap.put(eventCategory.getId(), eventCategory);
                }
            }

            // The iterator's remove is used so tiles can be dropped while looping over the list.
            Iterator<DashboardTile> iterator = mDashboardTiles.iterator();
            while (iterator.hasNext()) {
                DashboardTile dashboardTile = iterator.next();

                // Drop tiles without images
                if (StringUtils.isEmpty(dashboardTile.getImageUrl())) {
                    iterator.remove();
                    continue;
                }

                TileType tileType = dashboardTile.getTileType();
                // A tile whose type did not parse is removed; no other branch runs for it.
                if (tileType == null) {
                    iterator.remove();
                } else if (tileType == TileType.EVENT) {

                    // Drop event tiles whose event is not in the response
                    SocialEvent socialEvent = socialEventMap.get(dashboardTile.getResource());
                    if (socialEvent == null) {
                        iterator.remove();
                        continue;
                    }
                    dashboardTile.setPlace(socialEvent);
                } else if (tileType == TileType.EVENT_CATEGORY) {
                    EventCategory eventCategory = eventCategoryMap.get(dashboardTile.getResource());
                    if (eventCategory == null) {
                        iterator.remove();
                        continue;
                    }
                    dashboardTile.setEventCategory(eventCategory);
                } else if (tileType == TileType.TRENDING) {
                    // A trending tile is kept only if the response has a non-empty trending block.
                    if (mTrendingTile == null || mTrendingTile.isEmpty()) {
                        iterator.remove();
                        continue;
                    }
                    // Every trending tile gets the same mTrendingTile, so a later trending tile
                    // overwrites the highlight and name set by an earlier one.
                    mTrendingTile.setHighlightedTile(dashboardTile.getHighlightTile());
                    mTrendingTile.doAfterParsing();

                    // Copies the highlight and list sections into the app-wide TrendingEvents
                    // object for use outside this response.
                    TrendingEvents.get().setHighlightedTile(mTrendingTile.getHighlightTile());
                    TrendingEvents.get().setListSections(mTrendingTile.getListSections());

                    mTrendingTile.setName(dashboardTile.getTitle());
                    dashboardTile.setTrendingTile(mTrendingTile);
                } else if (tileType == TileType.WEB) {

                    // A web tile is kept only if its whole resource matches Android's WEB_URL
                    // pattern. Tiles of any other type are kept unchanged.
                    Matcher matcher = Patterns.WEB_URL.matcher(dashboardTile.getResource());
                    if (!matcher.matches()) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
