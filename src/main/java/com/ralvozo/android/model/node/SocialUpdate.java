/*
 * Represents one social update, built in one of three ways: by Jackson from JSON, from a database
 * cursor row, or from an Android Parcel. The cursor constructor reads fixed column positions and
 * can load the related user, place and accounts through the BanjoDataSource singleton. The Parcel
 * constructor and writeToParcel must read and write fields in the same order. Coordinates and
 * place are linked, so whichever of the two setters runs last copies the position into a place
 * that lacks one. Subclasses override the type flags and the title.
 */
package com.ralvozo.android.model.node;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.JsonDateParser;
import com.ralvozo.android.util.VideoUtils;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class SocialUpdate extends AbstractNode implements Parcelable {

    /**
     * Raw coordinate array from JSON; setmCoordinates splits a two-element array into latitude
     * (index 0) and longitude (index 1).
     */
    @JsonProperty("coordinates")
    private float[] mCoordinates;

    /**
     * These two values, not mCoordinates, are what the cursor, the parcel and getGeoPoint use;
     * mCoordinates is never written to the parcel.
     */
    private float mLatitude;
    private float mLongitude;

    @JsonProperty("distance")
    private float mDistance;

    private String mText;

    @JsonProperty("update_id")
    private String mUpdateId;

    @JsonProperty("image_url")
    private String mImageUrl;

    @JsonProperty("video_url")
    private String mVideoUrl;

    @JsonProperty("video_thumb_url")
    private String mVideoThumbUrl;

    @JsonProperty("created_at")
    @JsonDeserialize(using = JsonDateParser.class)
    private Date mCreatedAt;

    @JsonProperty("user")
    private SocialUser mUser;

    @JsonProperty("location")
    private Place mPlace;

    @JsonProperty("accounts")
    private ArrayList<SocialAccount> mAccounts;

    @JsonProperty("friend")
    private boolean mFriend;

    /**
     * Neither the cursor constructor nor the Parcel constructor restores this flag; only setLiked
     * changes it.
     */
    private boolean mLiked;

    /**
     * Default constructor.
     */
    public SocialUpdate() {

    }

    /**
     * Restores the object from a database cursor, including related records.
     * 
     * @param cursor
     */
    public SocialUpdate(Cursor cursor) {
        // Passes fetchRelated as true, so the user, place and accounts are loaded as well.
        this(cursor, true);
    }

    /**
     * Restores the object from a database cursor.
     * 
     * @param cursor
     */
    public SocialUpdate(Cursor cursor, boolean fetchRelated) {
        super(cursor);

        // Columns are read by position, so the query behind this cursor must return update id,
        // text, image, video, video thumbnail, creation time, friend flag, latitude and longitude
        // at indexes 1 to 9, in that order.
        mUpdateId = cursor.getString(1);
        mText = cursor.getString(2);
        mImageUrl = cursor.getString(3);
        mVideoUrl = cursor.getString(4);
        mVideoThumbUrl = cursor.getString(5);
        // The stored creation time is in seconds. The long literal 1000L widens the value before
        // multiplying, so 1,500,000,000 seconds becomes 1,500,000,000,000 ms without int overflow.
        mCreatedAt = new Date(cursor.getInt(6) * 1000L);
        // The friend flag is stored as an integer, and only the value 1 counts as true.
        mFriend = cursor.getInt(7) == 1;
        mLatitude = cursor.getFloat(8);
        mLongitude = cursor.getFloat(9);

        // When fetchRelated is false, the user, place and accounts stay null and no data-source
        // lookups run.
        if (fetchRelated) {
            mUser = BanjoDataSource.getInstance().getUser(this);
            mPlace = BanjoDataSource.getInstance().getPlace(this);
            mAccounts = BanjoDataSource.getInstance().getAccounts(this);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later value. SponsoredUpdate depends on this constructor consuming exactly
     * the base fields before it reads its own.
     */
    protected SocialUpdate(Parcel in) {
        mId = in.readString();
        mUpdateId = in.readString();
        mText = in.readString();
        mImageUrl = in.readString();
        mVideoUrl = in.readString();
        mVideoThumbUrl = in.readString();
        mCreatedAt = new Date(in.readLong());
        // The friend flag travels as the string "true" or "false" and is parsed back here.
        mFriend = Boolean.parseBoolean(in.readString());
        mLatitude = in.readFloat();
        mLongitude = in.readFloat();

        // readTypedList fills an existing list, so an empty list is created first.
        mAccounts = new ArrayList<SocialAccount>();
        in.readTypedList(mAccounts, SocialAccount.CREATOR);

        mUser = in.readParcelable(SocialUser.class.getClassLoader());

        mPlace = in.readParcelable(Place.class.getClassLoader());
    }

    /**
     * Two updates are equal when their ids match, ignoring case. Any object that is not a
     * SocialUpdate, including null, is unequal, and a SponsoredUpdate can equal a plain
     * SocialUpdate that has the same id.
     */
    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if (object instanceof SocialUpdate) {
            final SocialUpdate resultUpdate = (SocialUpdate) object;
            result = resultUpdate.getId().equalsIgnoreCase(mId);
        }
        return result;
    }

    public String getUpdateId() {
        return mUpdateId;
    }

    public void setUpdateId(String updateId) {
        mUpdateId = updateId;
    }

    public String getText() {
        return mText;
    }

    /**
     * JSON text passes through here and loses leading and trailing whitespace, e.g. "  hi "
     * becomes "hi"; StringUtils.trim keeps null as null.
     */
    @JsonProperty("text")
    public void setText(String text) {
        mText = StringUtils.trim(text);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getVideoThumbUrl() {
        return mVideoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        mVideoThumbUrl = videoThumbUrl;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public boolean isFriend() {
        return mFriend;
    }

    public void setFriend(boolean friend) {
        mFriend = friend;
    }

    public float[] getCoordinates() {
        return mCoordinates;
    }

    /**
     * Only a two-element array updates latitude and longitude; null or any other length leaves
     * them unchanged, though the array itself is still stored. The place then gets these
     * coordinates if it has none of its own.
     */
    public void setmCoordinates(float[] coordinates) {
        mCoordinates = coordinates;

        if ((mCoordinates != null) && (mCoordinates.length == 2)) {
            mLatitude = mCoordinates[0];
            mLongitude = mCoordinates[1];
        }

        assignCoordinatesToPlace();
    }

    public float getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float latitude) {
        mLatitude = latitude;
    }

    public float getLongitude() {
        return mLongitude;
    }

    public void setLongitude(float longitude) {
        mLongitude = longitude;
    }

    public float getDistance() {
        return mDistance;
    }

    /**
     * Scales the stored distance by 1000, e.g. 2.5 becomes 2500.
     */
    public float getDistanceMeters() {
        return mDistance * 1000;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    /**
     * GeoPoint takes integer microdegrees, so each value is multiplied by one million and
     * truncated, e.g. latitude 12.5 becomes 12500000.
     */
    public GeoPoint getGeoPoint() {
        return new GeoPoint((int) (mLatitude * 1e6), (int) (mLongitude * 1e6));
    }

    /**
     * Creates the list on the first add, since the JSON and cursor paths can leave it null.
     */
    public void addAccount(SocialAccount socialAccount) {
        if (mAccounts == null) {
            mAccounts = CollectionUtils.newArrayList();
        }
        mAccounts.add(socialAccount);
    }

    public ArrayList<SocialAccount> getAccounts() {
        return mAccounts;
    }

    /**
     * The first account in the list decides the primary provider; null comes back when there are
     * no accounts.
     */
    public Provider getPrimaryProvider() {
        return CollectionUtils.isNotEmpty(mAccounts) ? Provider.from(mAccounts.get(0).getProvider()) : null;
    }

    public String getPrimaryProviderName() {
        return CollectionUtils.isNotEmpty(mAccounts) ? mAccounts.get(0).getProviderName() : null;
    }

    public Place getPlace() {
        return mPlace;
    }

    @JsonProperty("location")
    public void setPlace(Place place) {
        // The place is stored before assignCoordinatesToPlace runs, so the place gets the update's
        // position whether coordinates or place is set first.
        mPlace = place;

        assignCoordinatesToPlace();
    }

    /**
     * Fills in the place's position only when the place has no latitude and longitude of its own
     * and a coordinate array has been set; an existing place position is never overwritten.
     */
    private void assignCoordinatesToPlace() {
        // assign coordinates to place
        if ((mPlace != null) && (!mPlace.hasLatLon()) && (mCoordinates != null)) {
            mPlace.setCoordinate(mLatitude, mLongitude);
        }
    }

    public SocialUser getUser() {
        return mUser;
    }

    public void setUser(SocialUser user) {
        mUser = user;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(mImageUrl);
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    public boolean hasPlace() {
        // A place counts only if it has a non-empty display name.
        return mPlace != null && !TextUtils.isEmpty(mPlace.getDisplayName());
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(getVideoUrl());
    }

    public boolean isDirectVideoLink() {
        String videoUrl = getVideoUrl();
        return VideoUtils.isDirectVideoLink(videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the format that the Parcel constructor reads back.
     * mCreatedAt.getTime() is called directly, so the creation date has to be set before
     * parceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mUpdateId);
        dest.writeString(mText);
        dest.writeString(mImageUrl);
        dest.writeString(mVideoUrl);
        dest.writeString(mVideoThumbUrl);
        dest.writeLong(mCreatedAt.getTime());
        dest.writeString(Boolean.toString(mFriend));
        dest.writeFloat(mLatitude);
        dest.writeFloat(mLongitude);

        dest.writeTypedList(mAccounts);

        dest.writeParcelable(mUser, flags);

        dest.writeParcelable(mPlace, flags);
    }

    /**
     * Both type flags default to false; SponsoredUpdate overrides isSponsoredUpdate to return
     * true.
     */
    public boolean isSponsoredUpdate() {
        return false;
    }

    public boolean isEventShareUpdate() {
        return false;
    }

    /**
     * Uses the user's name, so a user must be set; SponsoredUpdate appends its title to this.
     */
    public String getTitleString() {
        return mUser.getName();
    }

    /**
     * True when any account has a non-empty provider download URL. getProviderDownloadLink scans
     * the same way and returns the first such URL, or an empty string when none is found.
     */
    public boolean hasProviderDownloadLink() {
        boolean hasLink = false;

        if (!CollectionUtils.isEmpty(mAccounts)) {
            for (SocialAccount account : mAccounts) {
                if (!TextUtils.isEmpty(account.getProviderDownloadUrl())) {
                    hasLink = true;
                    break;
                }
            }
        }

        return hasLink;
    }

    public String getProviderDownloadLink() {
        String downloadLink = "";

        if (!CollectionUtils.isEmpty(mAccounts)) {
            for (SocialAccount account : mAccounts) {
                if (!TextUtils.isEmpty(account.getProviderDownloadUrl())) {
                    downloadLink = account.getProviderDownloadUrl();
                    break;
                }
            }
        }

        return downloadLink;
    }

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SocialUpdate> CREATOR = new Parcelable.Creator<SocialUpdate>() {
        @Override
        public SocialUpdate createFromParcel(Parcel in) {
            return new SocialUpdate(in);
        }

        @Override
        public SocialUpdate[] newArray(int size) {
            return new SocialUpdate[size];
        }
    };

}
