/*
 * Serves as the base response for update feeds. It parses the updates together with the current
 * event or place, the location and the event categories. In doAfterParsing it links each update to
 * that place and location, then builds mFeedItems as a separate list of the updates that
 * subclasses extend or filter. For an event, it also resolves the event's calendar category ids
 * against the parsed categories.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.LocationInfo;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class SocialUpdatesResponse extends BaseResponse {

    @SerializedName("updates")
    List<SocialUpdate> mUpdates;
    /**
     * Has no serialized name. It is built in doAfterParsing, is non-null once that method has run,
     * and holds the same update objects as mUpdates plus whatever subclasses insert.
     */
    List<FeedItem> mFeedItems;
    Map<String, Integer> mHashTags;

    @SerializedName("event")
    SocialEvent mSocialEvent;

    @SerializedName("event_categories")
    List<EventCategory> mEventCategories;

    @SerializedName("place")
    Place mPlace;

    @SerializedName("location")
    LocationInfo mLocationInfo;

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public List<FeedItem> getFeedItems() {
        return mFeedItems;
    }

    public List<SocialUpdate> getUpdates() {
        return mUpdates;
    }

    /**
     * A place takes precedence over an event, and the event is returned as a Place.
     */
    public Place getPlace() {
        return mPlace != null ? mPlace : mSocialEvent;
    }

    @Override
    protected void doAfterParsing(final String query) {
        super.doAfterParsing(query);

        // When location info arrives without a place or event, an empty Place is created to carry
        // it, so the updates below still receive a place.
        if (mLocationInfo != null) {
            if (getPlace() == null) {
                mPlace = new Place();
            }

            getPlace().setLocationInfo(mLocationInfo);
        }

        if (CollectionUtils.isNotEmpty(mUpdates)) {
            for (final SocialUpdate update : mUpdates) {
                update.setLocationInfo(getLocationInfo());
                update.setPlace(getPlace());
            }
            // A new list is made rather than reusing mUpdates, so subclasses can insert or remove
            // feed items without changing the updates list.
            mFeedItems = new ArrayList<>(mUpdates);
        } else {
            mFeedItems = CollectionUtils.newArrayList();
        }

        Place place = getPlace();
        if (place != null && place.isEvent()) {
            SocialEvent event = (SocialEvent) place;

            // Categories are indexed by id first, so each of the event's ids is resolved with one
            // lookup, and the resulting list follows the order of the event's ids.
            if (CollectionUtils.isNotEmpty(mEventCategories) && ArrayUtils.isNotEmpty(event.getCalendarCategoryIds())) {
                List<EventCategory> eventCalendarCategories = CollectionUtils.newArrayList();

                Map<String, EventCategory> eventCategoryMap = CollectionUtils.newHashMap();
                for (EventCategory c : mEventCategories) {
                    eventCategoryMap.put(c.getId(), c);
                }

                for (String eventCalendarCategoryId : event.getCalendarCategoryIds()) {
                    EventCategory eventCategory = eventCategoryMap.get(eventCalendarCategoryId);
                    CollectionUtils.add(eventCalendarCategories, eventCategory);
                }

                event.setEventCalendarCategories(eventCalendarCategories);
            }
        }
    }

    /**
     * Counts hashtags only when the offset is 0 and an event is present. Words are split on single
     * spaces; a word counts if it starts with "#" and is longer than one character. Commas and
     * periods are stripped and the word is lowercased, so "#Fun," and "#fun." both add to "#fun".
     */
    private void updateHashtags(final SocialUpdate update) {
        if (getOffset() == 0 && mSocialEvent != null) {
            String message = update.getText();

            if (message != null) {
                String[] eachWord = message.split(" ");
                for (String word : eachWord) {
                    if (word.startsWith("#") && word.length() > 1) {
                        word = word.replace(",", "").replace(".", "").toLowerCase();
                        final Integer tags = getHashtags().get(word);
                        final int count = tags == null ? 1 : tags + 1;
                        getHashtags().put(word, count);
                    }
                }
            }
        }
    }

    /**
     * The map is created lazily on first use, so callers never receive null.
     */
    public Map<String, Integer> getHashtags() {
        if (mHashTags == null) {
            mHashTags = CollectionUtils.newHashMap();
        }

        return mHashTags;
    }
}
