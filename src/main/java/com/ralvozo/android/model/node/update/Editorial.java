/*
 * Models an editorial entry of the update feed: Gson fills the fields from the JSON keys in the
 * @SerializedName annotations, and the Parcelable methods let an instance be passed between
 * Android components. It answers the FeedItem queries with a fixed EDITORIAL type, its icon as the
 * user image, no coordinates, and a display image that prefers the video thumbnail over the plain
 * image. The static getEditorialMap indexes a list of editorials by their BaseNode id.
 */
package com.ralvozo.android.model.node.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.Anchorable;
import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class Editorial extends BaseNode implements FeedItem, Anchorable, Parcelable {

    /**
     * Marker for a position that has not been assigned; mPosition starts at this value whenever
     * field initialisers run.
     */
    public static final int INVALID_POSITION = -1000;

    @SerializedName("text")
    String mText;
    @SerializedName("icon_url")
    String mIconUrl;
    @SerializedName("image_url")
    String mImageUrl;
    @SerializedName("video_url")
    String mVideoUrl;
    @SerializedName("video_thumb_url")
    String mVideoThumbUrl;
    @SerializedName("anchored_at")
    double mTime;
    @SerializedName("position")
    int mPosition = INVALID_POSITION;
    @SerializedName("anchor_text")
    String mAnchorText;

    private boolean mAnchor;

    public String getText() {
        return mText;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoThumbUrl() {
        return mVideoThumbUrl;
    }

    public double getTime() {
        return mTime;
    }

    @Override public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setShouldAnchor(boolean shouldAnchor) {
        mAnchor = shouldAnchor;
    }

    @Override public boolean shouldAnchor() {
        return mAnchor;
    }

    public String getAnchorText() {
        return mAnchorText;
    }

    @Override
    public FeedItemType getItemType() {
        return FeedItemType.EDITORIAL;
    }

    @Override
    public String getUserImageUrl() {
        return mIconUrl;
    }

    @Override
    public String getDisplayImageUrl() {
        // Falls back to the plain image when the video thumbnail is null or empty, e.g. thumb ""
        // and image "a.jpg" yields "a.jpg"; when both are empty the image value is returned as is.
        return !StringUtils.isEmpty(getVideoThumbUrl()) ? getVideoThumbUrl() : getImageUrl();
    }

    @Override
    public boolean hasMedia() {
        // True when either the thumbnail or the image URL is non-empty, because getDisplayImageUrl
        // returns the image only when the thumbnail is empty.
        return !StringUtils.isEmpty(getDisplayImageUrl());
    }

    @Override
    public LatLng getCoordinates() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; the parent's data goes first
        // because the constructor calls super(in) before reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mText);
        dest.writeString(mIconUrl);
        dest.writeString(mImageUrl);
        dest.writeString(mVideoUrl);
        dest.writeString(mVideoThumbUrl);
        dest.writeDouble(mTime);
        dest.writeInt(mPosition);
        dest.writeString(mAnchorText);
    }

    private Editorial(Parcel in) {
        super(in);
        mText = in.readString();
        mIconUrl = in.readString();
        mImageUrl = in.readString();
        mVideoUrl = in.readString();
        mVideoThumbUrl = in.readString();
        mTime = in.readDouble();
        mPosition = in.readInt();
        mAnchorText = in.readString();
    }

    public static Parcelable.Creator<Editorial> CREATOR = new Parcelable.Creator<Editorial>() {
        public Editorial createFromParcel(Parcel source) {
            return new Editorial(source);
        }

        public Editorial[] newArray(int size) {
            return new Editorial[size];
        }
    };

    /**
     * A null or empty list gives an empty map, and when two editorials share an id the later one
     * in the list replaces the earlier.
     */
    public static HashMap<String, Editorial> getEditorialMap(List<Editorial> editorials) {
        HashMap<String, Editorial> idMap = CollectionUtils.newHashMap();
        if (CollectionUtils.isNotEmpty(editorials)) {
            for (Editorial editorial : editorials) {
                idMap.put(editorial.getId(), editorial);
            }
        }
        return idMap;
    }
}
