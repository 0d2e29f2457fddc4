/*
 * Parses an event category's id, name, sub-categories, highlighted event and events. After
 * parsing, the category list is filtered through CollectionUtils.remove using the highlighted
 * event's id, and the highlight is offered as a dashboard tile.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventCategoryResponse extends BaseResponse {

    @SerializedName("id")
    String mId;

    @SerializedName("name")
    String mName;

    @SerializedName("event_categories")
    List<EventCategory> mEventCategories;

    @SerializedName("highlighted_event")
    SocialEvent mSocialEvent;

    @SerializedName("events")
    List<SocialEvent> mSocialEvents;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<EventCategory> getEventCategories() {
        return mEventCategories;
    }

    public List<SocialEvent> getSocialEvents() {
        return mSocialEvents;
    }

    public DashboardTile getHighlightTile() {
        // Builds a new tile on each call; returns null when no event is highlighted.
        return mSocialEvent != null ? new DashboardTile(mSocialEvent) : null;
    }

    @Override
    public void doAfterParsing(String responseContent) {
        super.doAfterParsing(responseContent);

        // Skipped when the category list is empty or no event is highlighted; otherwise the result
        // of remove replaces the list.
        if (CollectionUtils.isNotEmpty(mEventCategories)) {
            if (mSocialEvent != null) {
                mEventCategories = CollectionUtils.remove(mEventCategories, mSocialEvent.getId());
            }
        }
    }
}
