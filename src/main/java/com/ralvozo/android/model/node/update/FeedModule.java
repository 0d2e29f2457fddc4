/*
 * Describes a feed slot whose kind comes from a string type key rather than a fixed type, placed
 * at a position with a resource string, anchor flag and height from JSON, plus a list of places
 * supplied through setPlaces. It never reports media, images or coordinates, and its equality is
 * defined by type key, position, resource and places.
 */
package com.ralvozo.android.model.node.update;

import com.ralvozo.android.model.node.Anchorable;
import com.ralvozo.android.model.node.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class FeedModule implements FeedItem, Anchorable {

    @SerializedName("type")
    String mTypeKey;
    @SerializedName("position")
    int mPosition;
    @SerializedName("resource")
    String mResource;
    @SerializedName("anchor")
    boolean mAnchor;
    @SerializedName("height")
    int mHeight;

    List<Place> mPlaces;

    @Override
    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getResource() {
        return mResource;
    }

    public List<Place> getPlaces() {
        return mPlaces;
    }

    public void setPlaces(List<Place> places) {
        mPlaces = places;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public FeedItemType getItemType() {
        // Matches the key case-insensitively through FeedItemType.from, so "Nearby_Resource"
        // yields NEARBY_EVENTS; an unknown or null key yields null.
        return FeedItemType.from(mTypeKey);
    }

    @Override
    public String getUserImageUrl() {
        return null;
    }

    @Override
    public String getDisplayImageUrl() {
        return null;
    }

    @Override
    public LatLng getCoordinates() {
        return null;
    }

    @Override
    public boolean hasMedia() {
        return false;
    }

    @Override
    public boolean shouldAnchor() {
        return mAnchor;
    }

    public void setShouldAnchor(boolean anchor) {
        mAnchor = anchor;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        // The anchor flag and height are left out, so two modules differing only in those compare
        // equal; hashCode uses the same four fields to stay consistent with this.
        if (this == o) return true;
        if (!(o instanceof FeedModule)) return false;

        FeedModule that = (FeedModule) o;

        if (mPosition != that.mPosition) return false;
        if (mResource != null ? !mResource.equals(that.mResource) : that.mResource != null)
            return false;
        if (mPlaces != null ? !mPlaces.equals(that.mPlaces) : that.mPlaces != null) return false;
        return !(mTypeKey != null ? !mTypeKey.equals(that.mTypeKey) : that.mTypeKey != null);

    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starts from 0 and folds in type key, position, resource and places with the usual 31
        // multiplier, each null counting as 0.
        result = 31 * result + (mTypeKey != null ? mTypeKey.hashCode() : 0);
        result = 31 * result + mPosition;
        result = 31 * result + (mResource != null ? mResource.hashCode() : 0);
        result = 31 * result + (mPlaces != null ? mPlaces.hashCode() : 0);
        return result;
    }
}
