/*
 * Represents one search hit, which may carry an event category, a social event or a plain place,
 * along with a type string and resource id read from JSON. The Place constructor fills the
 * resource id and routes the place into the event or place slot through setPlace. getId always
 * returns that resource id instead of the base id. getNameOptions and getLocationName go through
 * getPlace, which prefers the place over the event.
 */
package com.ralvozo.android.model.node;

import com.google.gson.annotations.SerializedName;

public class SearchResult extends BaseNode {
    private static final String TYPE_CATEGORY = "event_category";

    @SerializedName("type")
    String mResultType;

    @SerializedName("resource")
    String mResourceId;

    EventCategory mEventCategory;
    SocialEvent mSocialEvent;
    Place mPlace;

    public SearchResult(Place place) {
        // An id-less place is keyed by its coordinates' string via getPlaceId; any other value
        // keeps its own id.
        mResourceId = place.isPlace() ? place.getPlaceId() : place.getId();
        setPlace(place);
    }

    @Override
    public String getId() {
        return getResourceId();
    }

    public String getResourceId() {
        return mResourceId;
    }

    public void setResourceId(String resourceId) {
        mResourceId = resourceId;
    }

    public EventCategory getEventCategory() {
        return mEventCategory;
    }

    public void setEventCategory(EventCategory eventCategory) {
        mEventCategory = eventCategory;
    }

    public Place getPlace() {
        return mPlace == null ? mSocialEvent : mPlace;
    }

    public void setPlace(Place place) {
        // The place slot is set only when isPlace is true, that is when the id is empty, and the
        // event slot only when isEvent is true; a value matching neither leaves both null, so
        // getPlace then returns null.
        mPlace = place.isPlace() ? place : null; this.mSocialEvent = place.isEvent() ? (SocialEvent) place : null;
    }

    public String[] getNameOptions() {
        // With no place or event this falls back to the category, which must then be set.
        return getPlace() == null ? mEventCategory.getNameOptions() : getPlace().getNameOptions();
    }

    public boolean isPlace() {
        return mPlace != null && mPlace.isPlace();
    }

    public boolean isEvent() {
        return mSocialEvent != null;
    }

    public String getLocationName() {
        return getPlace() == null ? null : getPlace().getLocationName();
    }

    public boolean isCategory() {
        return mEventCategory != null;
    }

    public boolean isCategoryType() {
        // Compares the JSON type string case-insensitively, while isCategory checks whether a
        // category object is attached, so the two answers can differ.
        return TYPE_CATEGORY.equalsIgnoreCase(mResultType);
    }

    public String getResultType() {
        return mResultType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchResult)) return false;

        SearchResult that = (SearchResult) o;

        // Neither the base class nor the result type is consulted; hashCode covers the same four
        // fields.
        if (mEventCategory != null ? !mEventCategory.equals(that.mEventCategory) : that.mEventCategory != null)
            return false;
        if (mPlace != null ? !mPlace.equals(that.mPlace) : that.mPlace != null)
            return false;
        if (mResourceId != null ? !mResourceId.equals(that.mResourceId) : that.mResourceId != null)
            return false;
        if (mSocialEvent != null ? !mSocialEvent.equals(that.mSocialEvent) : that.mSocialEvent != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mResourceId != null ? mResourceId.hashCode() : 0;
        result = 31 * result + (mEventCategory != null ? mEventCategory.hashCode() : 0);
        result = 31 * result + (mSocialEvent != null ? mSocialEvent.hashCode() : 0);
        result = 31 * result + (mPlace != null ? mPlace.hashCode() : 0);
        return result;
    }
}
