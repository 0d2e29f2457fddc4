/*
 * Models a user's social post in the feed: text, image or video, creation time, coordinates,
 * location, author, linked accounts and locale come from JSON, while liked, shared and place are
 * set in code. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order, after the BaseNode data. As a ClusterItem it exposes its coordinates as the map
 * position. getPlace returns a stored place or builds one from the location info, and the account
 * helpers search the linked accounts.
 */
package com.ralvozo.android.model.node.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.model.node.LocationInfo;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class SocialUpdate extends BaseNode implements FeedItem, ClusterItem {

    @SerializedName("update_id")
    String mUpdateId;
    @SerializedName("text")
    String mText;
    @SerializedName("image_url")
    String mImageUrl;
    @SerializedName("video_url")
    String mVideoUrl;
    @SerializedName("video_thumb_url")
    String mVideoThumbUrl;
    @SerializedName("created_at")
    Date mCreatedAt;
    @SerializedName("coordinates")
    LatLng mCoordinates;
    @SerializedName("location")
    LocationInfo mLocationInfo;
    @SerializedName("user")
    SocialUser mUser;
    @SerializedName("accounts")
    List<SocialAccount> mAccounts;
    @SerializedName("locale")
    String mLocale;

    private boolean mLiked;
    private boolean mShared;
    private Place mPlace;

    /**
     * Rebuilds an update written by writeToParcel; mLocale, mLiked and mShared are not in the
     * parcel, so they come back as null and false.
     */
    protected SocialUpdate(Parcel in) {
        super(in);
        mUpdateId = in.readString();
        mText = in.readString();
        mImageUrl = in.readString();
        mVideoUrl = in.readString();
        mVideoThumbUrl = in.readString();
        // The creation time travels as epoch milliseconds.
        mCreatedAt = new Date(in.readLong());
        // Latitude is read before longitude, matching the write order. NaN marks absent
        // coordinates.
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        // Only latitude is tested for NaN, since writeToParcel writes both halves as NaN together.
        mCoordinates = Double.isNaN(latitude) ? null : new LatLng(latitude, longitude);
        mUser = in.readParcelable(SocialUser.class.getClassLoader());
        mLocationInfo = in.readParcelable(LocationInfo.class.getClassLoader());
        // A fresh list is filled, so mAccounts is non-null after unparcelling and empty when no
        // accounts were written.
        List<SocialAccount> socialAccounts = CollectionUtils.newArrayList();
        in.readTypedList(socialAccounts, SocialAccount.CREATOR);
        mAccounts = socialAccounts;
        // A leading byte of 1 means a place follows; the next byte picks the class loader,
        // SocialEvent for events and Place otherwise, mirroring writeToParcel.
        boolean hasPlace = in.readByte() == 1;
        if (hasPlace) {
            boolean isEvent = in.readByte() == 1;
            mPlace = in.readParcelable(isEvent ? SocialEvent.class.getClassLoader() : Place.class.getClassLoader());
        }
    }

    /**
     * Leaves every field at its Java default for callers that fill it through setters.
     */
    public SocialUpdate() {
    }

    public SocialUser getUser() {
        return mUser;
    }

    public void setUser(SocialUser user) {
        mUser = user;
    }

    public List<SocialAccount> getAccounts() {
        return mAccounts;
    }

    public String getUpdateId() {
        return mUpdateId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getVideoThumbUrl() {
        return mVideoThumbUrl;
    }

    /**
     * Prefers the video thumbnail, e.g. thumb "t.jpg" and image "i.jpg" yields "t.jpg"; an empty
     * thumbnail falls back to the image.
     */
    @Override
    public String getDisplayImageUrl() {
        return !StringUtils.isEmpty(getVideoThumbUrl()) ? getVideoThumbUrl() : getImageUrl();
    }

    /**
     * Returns whether or not this update contains an image. Use this method rather than hasMedia if you specifically
     * need to know if the update contains an Image.
     */
    public boolean hasImage() {
        return !StringUtils.isEmpty(getImageUrl());
    }

    /**
     * Checks the video URL itself, not the thumbnail, so a thumbnail alone does not count as
     * video.
     */
    public boolean hasVideo() {
        return !StringUtils.isEmpty(mVideoUrl);
    }

    /**
     * True when a thumbnail or an image URL is non-empty, so a video with only a thumbnail counts
     * as media while hasImage is false.
     */
    @Override
    public boolean hasMedia() {
        return !StringUtils.isEmpty(getDisplayImageUrl());
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    /**
     * Needs mUser to be set, as the image comes from the author's SocialUser.
     */
    @Override
    public String getUserImageUrl() {
        return mUser.getImageUrl();
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public LatLng getCoordinates() {
        return mCoordinates;
    }

    /**
     * Social updates are never anchored, unlike the Anchorable feed types.
     */
    @Override
    public boolean shouldAnchor() {
        return false;
    }

    /**
     * ClusterItem position for map clustering; null when the update has no coordinates.
     */
    @Override
    public LatLng getPosition() {
        return getCoordinates();
    }

    public void setCoordinates(LatLng coordinates) {
        mCoordinates = coordinates;
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        mLocationInfo = locationInfo;
    }

    public void setLiked(boolean isLiked) {
        mLiked = isLiked;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public boolean isShared() {
        return mShared;
    }

    public void setShared(boolean shared) {
        mShared = shared;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    @Override
    public FeedItemType getItemType() {
        return FeedItemType.SOCIAL_UPDATE;
    }

    /**
     * Compares the stored locale with the device's default language in both directions, so a
     * locale "en_US" against "en" is not foreign while "fr" against "en" is; a null or empty
     * locale is never foreign.
     */
    public boolean isForeignLanguage() {
        boolean language = false;
        if (!StringUtils.isEmpty(mLocale)) {
            String currentLanguage = Locale.getDefault().getLanguage();
            language = !StringUtils.containsIgnoreCase(mLocale, currentLanguage) && !StringUtils.containsIgnoreCase(
                    currentLanguage, mLocale);
        }
        return language;
    }

    @Override
    public String toString() {
        return "SocialUpdate{" +
                "mUpdateId='" + mUpdateId + '\'' +
                ", mText='" + mText + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mCreatedAt=" + mCreatedAt +
                ", mCoordinates=" + mCoordinates +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUpdateId);
        dest.writeString(mText);
        dest.writeString(mImageUrl);
        dest.writeString(mVideoUrl);
        dest.writeString(mVideoThumbUrl);
        // Requires mCreatedAt to be non-null here. Null coordinates are written as NaN.
        dest.writeLong(mCreatedAt.getTime());
        dest.writeDouble(mCoordinates != null ? mCoordinates.latitude : Double.NaN);
        dest.writeDouble(mCoordinates != null ? mCoordinates.longitude : Double.NaN);
        dest.writeParcelable(mUser, flags);
        dest.writeParcelable(mLocationInfo, flags);
        dest.writeTypedList(mAccounts);
        dest.writeByte((byte) (mPlace != null ? 1 : 0));     //if mPlace isn't null then write 1
        if (mPlace != null) {
            // The event byte lets the reader choose the SocialEvent class loader, so it must come
            // before the parcelable itself.
            dest.writeByte((byte) (mPlace.isEvent() ? 1 : 0));
            dest.writeParcelable(mPlace, flags);
        }
    }

    /**
     * Mixes the BaseNode hash with id, text, image, date, coordinates, location, user, accounts
     * and liked state; shared state, place, locale and the video fields do not contribute.
     */
    @Override public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mUpdateId != null ? mUpdateId.hashCode() : 0);
        result = 31 * result + (mText != null ? mText.hashCode() : 0);
        result = 31 * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        result = 31 * result + (mCreatedAt != null ? mCreatedAt.hashCode() : 0);
        result = 31 * result + (mCoordinates != null ? mCoordinates.hashCode() : 0);
        result = 31 * result + (mLocationInfo != null ? mLocationInfo.hashCode() : 0);
        result = 31 * result + (mUser != null ? mUser.hashCode() : 0);
        result = 31 * result + (mAccounts != null ? mAccounts.hashCode() : 0);
        result = 31 * result + (mLiked ? 1 : 0);
        return result;
    }

    /**
     * The first account in the list is treated as primary; null when the list is null or empty.
     */
    public SocialAccount getPrimaryAccount() {
        return CollectionUtils.isNotEmpty(mAccounts) ? mAccounts.get(0) : null;
    }

    /**
     * Returns the first account whose provider is the same constant as socialProvider, or null
     * when none matches or there are no accounts.
     */
    public SocialAccount getAccount(SocialProvider socialProvider) {
        if (CollectionUtils.isNotEmpty(mAccounts)) {
            for (SocialAccount account : mAccounts) {
                if (account.getSocialProvider() == socialProvider) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Without a stored place, builds a new Place around the location info on each call without
     * keeping it; returns null only when both are absent.
     */
    public Place getPlace() {
        if (mPlace == null && mLocationInfo != null) {
            Place place = new Place();
            place.setLocationInfo(mLocationInfo);
            return place;
        }
        else {
            return mPlace;
        }
    }

    public void setPlace(Place place) {
        mPlace = place;
    }

    public static final Parcelable.Creator<SocialUpdate> CREATOR = new Parcelable.Creator<SocialUpdate>() {
        public SocialUpdate createFromParcel(Parcel source) {
            return new SocialUpdate(source);
        }

        public SocialUpdate[] newArray(int size) {
            return new SocialUpdate[size];
        }
    };

}
