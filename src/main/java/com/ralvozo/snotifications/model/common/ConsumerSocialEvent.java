/*
 * Models a social event with an id, three name forms, image, location and start and end times,
 * filled by Gson and parcelled between components. As a DetailItem it shows its full name as
 * title, its location as subtitle and its image URL. getNameOptions builds and caches the list of
 * usable name forms.
 */
package com.ralvozo.snotifications.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConsumerSocialEvent implements DetailItem, Parcelable {

    @SerializedName("event_id")
    private String mId;
    @SerializedName("event_name")
    private String mName;
    @SerializedName("short_name")
    private String mShortName;
    @SerializedName("acronym_name")
    private String mAcronymName;
    @SerializedName("image_url")
    private String mImageUrl;
    @SerializedName("starts_at")
    private long mStartTime;
    @SerializedName("ends_at")
    private long mEndTime;
    @SerializedName("event_location")
    private String mEventLocation;

    /**
     * Not mapped to JSON and not parcelled, so it starts null after Gson or parcel creation and is
     * filled on the first getNameOptions call.
     */
    private String[] mNameOptions;

    public static final Parcelable.Creator<ConsumerSocialEvent> CREATOR = new Parcelable.Creator<ConsumerSocialEvent>() {
        @Override
        public ConsumerSocialEvent createFromParcel(Parcel source) {
            return new ConsumerSocialEvent(source);
        }

        @Override
        public ConsumerSocialEvent[] newArray(int size) {
            // A negative size is clamped to zero, giving an empty array.
            return new ConsumerSocialEvent[Math.max(size, 0)];
        }
    };

    public ConsumerSocialEvent() {
    }

    /**
     * Location is read before the image URL, unlike the field order, and this must match
     * writeToParcel exactly; the cached name options are not part of the parcel.
     */
    public ConsumerSocialEvent(Parcel parcel) {
        mId = parcel.readString();
        mName = parcel.readString();
        mShortName = parcel.readString();
        mAcronymName = parcel.readString();
        mEventLocation = parcel.readString();
        mImageUrl = parcel.readString();
        mStartTime = parcel.readLong();
        mEndTime = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mShortName);
        dest.writeString(mAcronymName);
        dest.writeString(mEventLocation);
        dest.writeString(mImageUrl);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
    }

    /**
     * The full name always comes first, even when null or empty, and the short and acronym names
     * follow only when non-empty; for example name "City Marathon", short name "" and acronym "CM"
     * give ["City Marathon", "CM"]. The array is cached, so setter calls after the first call do
     * not change what later calls return.
     */
    public String[] getNameOptions() {
        if (mNameOptions == null) {
            List<String> names = new ArrayList<String>();
            names.add(getName());
            if (!TextUtils.isEmpty(mShortName)) {
                names.add(mShortName);
            }
            if (!TextUtils.isEmpty(mAcronymName)) {
                names.add(mAcronymName);
            }
            mNameOptions = names.toArray(new String[names.size()]);
        }

        return mNameOptions;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public void setAcronymName(String acronymName) {
        mAcronymName = acronymName;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public String getEventLocation() {
        return mEventLocation;
    }

    public void setEventLocation(String eventLocation) {
        mEventLocation = eventLocation;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getSubTitle() {
        return mEventLocation;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
