/*
 * Represents a dashboard tile that points at a resource id and a type string and can carry the
 * event or place it shows. A Place is stored in one of two slots depending on isEvent, and
 * getPlace prefers the non-event slot. The Parcel constructor and writeToParcel handle only the
 * resource, the type and the two slots, without base-node fields. Equality uses only the resource
 * and the type string, and the tile type is parsed from the string lazily and cached.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tile extends BaseNode implements Parcelable {

    SocialEvent mSocialEvent;

    Place mPlace;

    @SerializedName("resource")
    String mResource;

    TileType mTileType;

    @SerializedName("type")
    String mTypeString;

    /**
     * Reads resource, type, event and place in the order writeToParcel writes them; either slot
     * may come back null.
     */
    public Tile(Parcel source) {
        mResource = source.readString();
        mTypeString = source.readString();
        mSocialEvent = source.readParcelable(SocialEvent.class.getClassLoader());
        mPlace = source.readParcelable(Place.class.getClassLoader());
    }

    /**
     * Uses the place's id as the resource and always sets the type string to EVENT, even for a
     * place that is not an event.
     */
    public Tile(Place place) {
        this(place.getId(), TileType.EVENT.name());
        setPlace(place);
    }

    public Tile(String resource, String typeString) {
        mResource = resource;
        mTypeString = typeString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return mResource;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mResource);
        parcel.writeString(mTypeString);
        parcel.writeParcelable(mSocialEvent, i);
        parcel.writeParcelable(mPlace, i);
    }

    public String getResource() {
        return mResource;
    }

    public void setPlace(Place place) {
        // Events go to the SocialEvent slot by cast, which relies on every place reporting isEvent
        // being a SocialEvent; other places go to the plain slot.
        if (place.isEvent()) {
            mSocialEvent = (SocialEvent) place;
        } else {
            mPlace = place;
        }
    }

    public Place getPlace() {
        return mPlace != null ? mPlace : mSocialEvent;
    }

    /**
     * Needs a place or event to be set, because the title is read without a null check.
     */
    public String getTitle() {
        return getPlace().getTitle();
    }

    public String getImageUrl() {
        return getPlace() != null ? getPlace().getDisplayImageUrl() : null;
    }

    public void setTypeString(String typeString) {
        mTypeString = typeString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tile)) {
            return false;
        }
        Tile tile = (Tile) o;
        // Resource and type string must both match, with two nulls counting as a match; the
        // carried place or event is ignored.
        if (mResource != null ? !mResource.equals(tile.mResource) : tile.mResource != null) {
            return false;
        }
        if (mTypeString != null ? !mTypeString.equals(tile.mTypeString) : tile.mTypeString != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mTypeString != null ? mTypeString.hashCode() : 0);
        result = 31 * result + (mResource != null ? mResource.hashCode() : 0);
        return result;
    }

    public TileType getTileType() {
        // The parsed type is cached on the first call, so call setTypeString before the first
        // getTileType for the new string to take effect.
        if (mTileType == null) {
            mTileType = TileType.from(mTypeString);
        }
        return mTileType;
    }

    public static final Creator<Tile> CREATOR = new Creator<Tile>() {
        @Override
        public Tile createFromParcel(Parcel source) {
            return new Tile(source);
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };
}
