/*
 * Parses recent visits alongside the places and events they refer to, then after parsing builds a
 * list of visits each joined to its place.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.RecentVisit;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RecentHistoryResponse extends BaseResponse {

    @SerializedName("recent_visits")
    List<RecentVisit> mRecentVisit;

    @SerializedName("places")
    List<Place> mPlaces;

    @SerializedName("events")
    List<SocialEvent> mEvents;

    @SerializedName("preview_count")
    int mPreviewCount;

    List<RecentVisit> mItems;

    public List<RecentVisit> getItems() {
        return mItems;
    }

    @Override
    public void doAfterParsing(String responseContent) {
        // Reset on each parse, so getItems never returns null afterward.
        mItems = CollectionUtils.newArrayList();

        if (!CollectionUtils.isEmpty(mRecentVisit)) {
            // Place.getPlaceMap builds a lookup from the events and places; each visit's resource
            // string is the key.
            Map<String, Place> idMaps = Place.getPlaceMap(mEvents, mPlaces);

            for (RecentVisit recentVisit : mRecentVisit) {
                Place place = idMaps.get(recentVisit.getResource());
                // Visits with no match are dropped, so three visits with one unknown resource
                // yield two items.
                if (place != null) {
                    recentVisit.setPlace(place);
                    mItems.add(recentVisit);
                }
            }
        }
    }
}
