/*
 * Models a sponsored post in the feed: sponsor, title, description, link, image and video URLs and
 * creation date come from JSON, while position and the anchor flag are set in code for anchored
 * placement. The Parcel constructor and writeToParcel move every one of these fields in one fixed
 * order after the BaseNode data. Equality and hashing combine the BaseNode result with sponsor,
 * title, description and link, and getSponsoredUpdateMap indexes a list by id.
 */
package com.ralvozo.android.model.node.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.Anchorable;
import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.model.node.SponsoredUser;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class SponsoredUpdate extends BaseNode implements FeedItem, Anchorable {

    @SerializedName("sponsor")
    SponsoredUser mSponsor;
    @SerializedName("title")
    String mTitle;
    @SerializedName("description")
    String mDescription;
    @SerializedName("link")
    String mLink;
    @SerializedName("image_url")
    String mImageUrl;
    @SerializedName("video_url")
    String mVideoUrl;
    /**
     * Maps to the video_thumb_url key and is preferred over mImageUrl as the display image.
     */
    @SerializedName("video_thumb_url")
    String mVideoImageUrl;
    @SerializedName("created_at")
    Date mCreatedAt;

    private boolean mAnchor;
    private int mPosition;

    /**
     * Reads sponsor, title, description, link, media URLs, creation date, position and the anchor
     * flag in the same order writeToParcel writes them.
     */
    protected SponsoredUpdate(Parcel in) {
        super(in);
        mSponsor = in.readParcelable(SponsoredUser.class.getClassLoader());
        mTitle = in.readString();
        mDescription = in.readString();
        mLink = in.readString();
        mImageUrl = in.readString();
        mVideoUrl = in.readString();
        mVideoImageUrl = in.readString();
        long createdAt = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date, so it is turned back into null
        // here.
        mCreatedAt = createdAt != -1 ? new Date(createdAt) : null;
        mPosition = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes only 0 or 1.
        mAnchor = in.readByte() != 0;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLink() {
        return mLink;
    }

    public SponsoredUser getSponsor() {
        return mSponsor;
    }

    @Override
    public String getUserImageUrl() {
        // Needs mSponsor to be set, as the image comes from the sponsor.
        return mSponsor.getImageUrl();
    }

    @Override
    public String getDisplayImageUrl() {
        // A non-empty thumbnail wins, e.g. thumb "v.jpg" with image "i.jpg" gives "v.jpg";
        // otherwise the image URL, possibly null, is returned.
        return StringUtils.isNotEmpty(mVideoImageUrl) ? mVideoImageUrl : mImageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoImageUrl() {
        return mVideoImageUrl;
    }

    @Override
    public boolean hasMedia() {
        // True when either the thumbnail or the image URL is non-empty.
        return !StringUtils.isEmpty(getDisplayImageUrl());
    }

    @Override
    public LatLng getCoordinates() {
        return null;
    }

    @Override
    public FeedItemType getItemType() {
        return FeedItemType.SPONSORED_POST;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseNode data first, then sponsor, title, description, link, media URLs, creation date,
        // position and the anchor flag. This must stay in step with the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mSponsor, flags);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mLink);
        dest.writeString(mImageUrl);
        dest.writeString(mVideoUrl);
        dest.writeString(mVideoImageUrl);
        // A null date is written as -1 so a long can always be written; the constructor maps -1
        // back to null.
        dest.writeLong(mCreatedAt != null ? mCreatedAt.getTime() : -1);
        dest.writeInt(mPosition);
        dest.writeByte((byte) (mAnchor ? 1 : 0));
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SponsoredUpdate)) return false;
        // BaseNode equality runs first, then description, link, sponsor and title are compared
        // null-safely; media URLs, date, position and anchor are ignored.
        if (!super.equals(o)) return false;

        SponsoredUpdate that = (SponsoredUpdate) o;

        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
            return false;
        if (mLink != null ? !mLink.equals(that.mLink) : that.mLink != null) return false;
        if (mSponsor != null ? !mSponsor.equals(that.mSponsor) : that.mSponsor != null)
            return false;
        return !(mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals on top of the BaseNode hash, so equal updates get equal
        // hashes.
        int result = super.hashCode();
        result = 31 * result + (mSponsor != null ? mSponsor.hashCode() : 0);
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mLink != null ? mLink.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<SponsoredUpdate> CREATOR = new Parcelable.Creator<SponsoredUpdate>() {
        public SponsoredUpdate createFromParcel(Parcel source) {
            return new SponsoredUpdate(source);
        }

        public SponsoredUpdate[] newArray(int size) {
            return new SponsoredUpdate[size];
        }
    };

    /**
     * A null or empty list gives an empty map; for a repeated id the last update in the list wins.
     */
    public static HashMap<String, SponsoredUpdate> getSponsoredUpdateMap(List<SponsoredUpdate> updates) {
        HashMap<String, SponsoredUpdate> idMap = CollectionUtils.newHashMap();
        if (CollectionUtils.isNotEmpty(updates)) {
            for (SponsoredUpdate update : updates) {
                idMap.put(update.getId(), update);
            }
        }
        return idMap;
    }

    @Override public boolean shouldAnchor() {
        return mAnchor;
    }

    public void setShouldAnchor(boolean shouldAnchor) {
        mAnchor = shouldAnchor;
    }

    @Override public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
