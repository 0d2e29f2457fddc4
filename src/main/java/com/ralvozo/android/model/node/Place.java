/*
 * Models a location that can be filled three ways: by Gson or Jackson from JSON field names,
 * through the Android Parcel round trip of writeToParcel and the Parcel constructor, or from a
 * database cursor row. Coordinates live in one LatLng that the map clustering library reads
 * through getPosition, and the latitude, longitude and geo point getters fall back to 0 when it is
 * missing. Identity rests on the base id, but when that is empty getPlaceId keys the place by its
 * coordinates' string instead. getPlaceMap uses these keys to merge places and social events into
 * one lookup table.
 */
package com.ralvozo.android.model.node;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Node that represents a location
 */
public class Place extends BaseNode implements ClusterItem {

    @SerializedName("name")
    String mName;

    @SerializedName("image_url")
    String mImageUrl;

    @SerializedName("large_image_url")
    String mLargeImageUrl;

    @SerializedName("feed_url")
    String mFeedUrl;

    /**
     * Null when no coordinates were given; getLatitude, getLongitude and toGeoPoint then use 0,
     * and getPosition returns null.
     */
    @SerializedName("coordinates")
    LatLng mCoordinates;

    @SerializedName("location")
    LocationInfo mLocationInfo;

    @SerializedName("warning")
    String mContentWarning;

    @SerializedName("friends_count")
    @JsonProperty("friends_count")
    int mFriendCount;

    @SerializedName("mutual_friends_count")
    @JsonProperty("mutual_friends_count")
    int mMutualCount;

    @SerializedName("trending_place_id")
    @JsonProperty("trending_place_id")
    String mTrendingPlaceId;

    /**
     * Reads fields in exactly the order writeToParcel writes them after the base class; content
     * warning, friend counts and trending id are not carried and come back as null or 0.
     */
    public Place(Parcel in) {
        super(in);
        mCoordinates = in.readParcelable(LatLng.class.getClassLoader());
        mLocationInfo = in.readParcelable(LocationInfo.class.getClassLoader());
        mImageUrl = in.readString();
        mLargeImageUrl = in.readString();
        mName = in.readString();
        mFeedUrl = in.readString();
    }

    public Place() {
        // GSON
    }

    /**
     * Reads a row of PlaceTable.ALL_COLUMNS.
     */
    public Place(Cursor cursor) {
        // Values are read by fixed index, so reordering the table's columns breaks this mapping.
        setId(cursor.getString(0));
        mName = cursor.getString(1);
        // A new LocationInfo is always built here, so the city, region and country getters never
        // meet a null holder for cursor-built places.
        mLocationInfo = new LocationInfo();
        mLocationInfo.setCity(cursor.getString(2));
        mLocationInfo.setRegion(cursor.getString(3));
        mLocationInfo.setRegionCode(cursor.getString(4));
        mLocationInfo.setCountry(cursor.getString(5));
        mLocationInfo.setCountryCode(cursor.getString(6));
        setCoordinate(cursor.getDouble(7), cursor.getDouble(8));
        mFriendCount = cursor.getInt(10);
        mMutualCount = cursor.getInt(11);
        mImageUrl = cursor.getString(12);
        mTrendingPlaceId = cursor.getString(14);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read back at the same position in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mCoordinates, flags);
        dest.writeParcelable(mLocationInfo, flags);
        dest.writeString(mImageUrl);
        dest.writeString(mLargeImageUrl);
        dest.writeString(mName);
        dest.writeString(mFeedUrl);
    }

    @Override
    public Place setId(String id) {
        super.setId(id);
        return this;
    }

    public boolean isEvent() {
        return false;
    }

    public boolean isPlace() {
        // True only when there is no id; such a place is then identified by its coordinates in
        // getPlaceId.
        return StringUtils.isEmpty(getId());
    }

    public String getLocationName() {
        return mLocationInfo == null ? "" : mLocationInfo.getLocationName();
    }

    public String getTitle() {
        return mName;
    }

    /**
     * If the name is not set, show the location name instead
     */
    public String getName() {
        // Only null falls back: an empty name is returned as is, and with no location info the
        // fallback is an empty string.
        return mName == null ? getLocationName() : mName;
    }

    public Place setName(String name) {
        mName = name;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLargeImageUrl() {
        return mLargeImageUrl;
    }

    public String getDisplayImageUrl() {
        // Uses the large image whenever it is non-empty, otherwise the small one, which may itself
        // be null.
        return StringUtils.isNotEmpty(mLargeImageUrl) ? mLargeImageUrl : mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public LatLng getCoordinates() {
        return mCoordinates;
    }

    public Place setCoordinates(LatLng coordinates) {
        mCoordinates = coordinates;
        return this;
    }

    /**
     * Jackson's (the older requests') form of the coordinates: [lat, lng], as LatLngDeserializer
     * reads them for Gson.
     */
    @JsonProperty("coordinates")
    public void setCoordinates(double[] coordinates) {
        // Index 0 is latitude and index 1 longitude; an array shorter than two elements throws.
        setCoordinate(coordinates[0], coordinates[1]);
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public Place setLocationInfo(LocationInfo locationInfo) {
        mLocationInfo = locationInfo;
        return this;
    }

    public String getContentWarning() {
        return mContentWarning;
    }

    public boolean hasContentWarning() {
        return StringUtils.isNotEmpty(mContentWarning);
    }

    public String getFeedUrl() {
        return mFeedUrl;
    }

    public String getDisplayName() {
        return getName();
    }

    public boolean hasLatLon() {
        return mCoordinates != null;
    }

    public double getLatitude() {
        return mCoordinates == null ? 0 : mCoordinates.latitude;
    }

    public double getLongitude() {
        return mCoordinates == null ? 0 : mCoordinates.longitude;
    }

    public void setCoordinate(double latitude, double longitude) {
        mCoordinates = new LatLng(latitude, longitude);
    }

    public GeoPoint toGeoPoint() {
        // Converts degrees to integer microdegrees, truncating toward zero: latitude 37.7749
        // becomes 37774900; with no coordinates the point is (0, 0).
        return new GeoPoint((int) (getLatitude() * 1e6), (int) (getLongitude() * 1e6));
    }

    public String getCity() {
        // These location getters return null rather than empty text when no LocationInfo is set,
        // unlike getLocationName.
        return mLocationInfo == null ? null : mLocationInfo.mCity;
    }

    public String getRegion() {
        return mLocationInfo == null ? null : mLocationInfo.mRegion;
    }

    public String getRegionCode() {
        return mLocationInfo == null ? null : mLocationInfo.mRegionCode;
    }

    public String getCountry() {
        return mLocationInfo == null ? null : mLocationInfo.mCountry;
    }

    public String getCountryCode() {
        return mLocationInfo == null ? null : mLocationInfo.mCountryCode;
    }

    public int getFriendCount() {
        return mFriendCount;
    }

    public int getMutualCount() {
        return mMutualCount;
    }

    public String getTrendingPlaceId() {
        return mTrendingPlaceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Place)) return false;
        // Feed URL, content warning, friend counts and trending id are not compared; hashCode
        // mixes exactly the same fields, and the two must stay in step.
        if (!super.equals(o)) return false;

        Place place = (Place) o;

        if (mCoordinates != null ? !mCoordinates.equals(place.mCoordinates) : place.mCoordinates != null)
            return false;
        if (mImageUrl != null ? !mImageUrl.equals(place.mImageUrl) : place.mImageUrl != null)
            return false;
        if (mLargeImageUrl != null ? !mLargeImageUrl.equals(place.mLargeImageUrl) : place.mLargeImageUrl != null)
            return false;
        if (mLocationInfo != null ? !mLocationInfo.equals(place.mLocationInfo) : place.mLocationInfo != null)
            return false;
        if (mName != null ? !mName.equals(place.mName) : place.mName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        result = 31 * result + (mLargeImageUrl != null ? mLargeImageUrl.hashCode() : 0);
        result = 31 * result + (mCoordinates != null ? mCoordinates.hashCode() : 0);
        result = 31 * result + (mLocationInfo != null ? mLocationInfo.hashCode() : 0);
        return result;
    }

    public String getPlaceId() {
        String id = getId();
        if (StringUtils.isEmpty(id)) {
            // With an empty id the key becomes the LatLng's string, or an empty string when there
            // are no coordinates either, so two id-less places without coordinates share one key.
            id = mCoordinates == null ? "" : mCoordinates.toString();
        }
        return id;
    }

    public String[] getNameOptions() {
        return new String[]{getName()};
    }

    public static HashMap<String, Place> getPlaceMap(List<SocialEvent> events, List<Place> places) {
        // Events go in first under getId, then places under getPlaceId, so a place whose key
        // equals an event's id replaces that event in the map.
        HashMap<String, Place> idMaps = CollectionUtils.newHashMap();
        if (CollectionUtils.isNotEmpty(events)) {
            for (SocialEvent event : events) {
                idMaps.put(event.getId(), event);
            }
        }
        if (CollectionUtils.isNotEmpty(places)) {
            for (Place place : places) {
                idMaps.put(place.getPlaceId(), place);
            }
        }
        return idMaps;
    }


    @Override
    public LatLng getPosition() {
        // Position for the map clustering library; null when the place has no coordinates.
        return getCoordinates();
    }

    public static final Parcelable.Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
