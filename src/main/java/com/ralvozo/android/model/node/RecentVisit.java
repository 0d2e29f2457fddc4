/*
 * Wraps a recently visited place or social event, keeping a resource string and coordinates as
 * fallbacks for identity. getId uses the base id when present, otherwise getResource, which falls
 * back to the coordinates' string and then to an empty string. Title and name options come from
 * whichever of the place or the event getPlace returns.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * dbo node. a different version of place
 */
public class RecentVisit extends BaseNode implements DrawerItem {

    @SerializedName("resource")
    String mResource;

    @SerializedName("event")
    SocialEvent mSocialEvent;

    @SerializedName("place")
    Place mPlace;

    @SerializedName("coordinates")
    LatLng mCoordinates;

    public String getResource() {
        return StringUtils.isEmpty(mResource) ? mCoordinates == null ? "" : mCoordinates.toString() : mResource;
    }

    @Override
    public String getId() {
        String id = super.getId();
        if (StringUtils.isEmpty(id)) {
            id = getResource();
        }
        return id;
    }

    public void setPlace(Place place) {
        // Only a subclass whose isEvent returns true goes to the event field, and it must be a
        // SocialEvent or the cast fails; a null argument throws.
        if (place.isEvent()) {
            mSocialEvent = (SocialEvent) place;
        } else {
            mPlace = place;
        }
    }

    public Place getPlace() {
        // Prefers the plain place; getTitle and getNameOptions throw if neither one was set.
        return mPlace != null ? mPlace : mSocialEvent;
    }

    @Override
    public String[] getNameOptions() {
        return getPlace().getNameOptions();
    }

    @Override
    public String getTitle() {
        return getPlace().getName();
    }

    @Override
    public int getIconDrawable() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecentVisit)) return false;
        if (!super.equals(o)) return false;

        RecentVisit that = (RecentVisit) o;

        // Coordinates are not compared; hashCode mixes the same fields as this method.
        if (mResource != null ? !mResource.equals(that.mResource) : that.mResource != null)
            return false;
        if (mPlace != null ? !mPlace.equals(that.mPlace) : that.mPlace != null)
            return false;
        if (mSocialEvent != null ? !mSocialEvent.equals(that.mSocialEvent) : that.mSocialEvent != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mResource != null ? mResource.hashCode() : 0);
        result = 31 * result + (mPlace != null ? mPlace.hashCode() : 0);
        result = 31 * result + (mSocialEvent != null ? mSocialEvent.hashCode() : 0);
        return result;
    }
}
