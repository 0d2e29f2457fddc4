/*
 * Holds one friend alert (sender, text, id, viewed flag and creation time) that Gson fills from
 * JSON keys and that is parcelled as a Parcelable. As a DetailItem it takes its title and image
 * from the attached user and shows an empty subtitle. Equality rests on the id alone.
 */
package com.ralvozo.snotifications.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConsumerFriendAlert implements DetailItem, Parcelable {
    @SerializedName("user")
    private ConsumerSocialUser mUser;
    @SerializedName("created_at")
    private long mCreatedAt;
    @SerializedName("text")
    private String mText;
    @SerializedName("viewed")
    private boolean mViewed;
    @SerializedName("id")
    private String mId;

    public ConsumerFriendAlert() {
    }

    /**
     * Reads in the order writeToParcel writes: user, text, id, viewed flag, creation time.
     * Changing one side without the other shifts every later field.
     */
    public ConsumerFriendAlert(Parcel parcel) {
        mUser = parcel.readParcelable(ConsumerSocialUser.class.getClassLoader());
        mText = parcel.readString();
        mId = parcel.readString();
        // The viewed flag is stored inverted: writeToParcel writes 0 for viewed and 1 for not
        // viewed, so reading 0 here means viewed, and both sides must change together.
        mViewed = parcel.readInt() == 0;
        mCreatedAt = parcel.readLong();
    }

    public static final Parcelable.Creator<ConsumerFriendAlert> CREATOR = new Parcelable.Creator<ConsumerFriendAlert>() {
        @Override
        public ConsumerFriendAlert createFromParcel(Parcel source) {
            return new ConsumerFriendAlert(source);
        }

        @Override
        public ConsumerFriendAlert[] newArray(int size) {
            // A negative size is clamped to zero, so this returns an empty array instead of
            // throwing NegativeArraySizeException.
            return new ConsumerFriendAlert[Math.max(size, 0)];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUser, flags);
        dest.writeString(mText);
        dest.writeString(mId);
        dest.writeInt(mViewed ? 0 : 1);
        dest.writeLong(mCreatedAt);
    }

    public ConsumerSocialUser getUser() {
        return mUser;
    }

    /**
     * Returns this so calls can be chained, while the other setters here return void.
     */
    public ConsumerFriendAlert setUser(ConsumerSocialUser user) {
        mUser = user;
        return this;
    }

    @Override
    public String getTitle() {
        // Requires a user to be set, since a null user makes this throw NullPointerException, and
        // getImageUrl below has the same requirement.
        return mUser.getName();
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return mUser.getImageUrl();
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        mCreatedAt = createdAt;
    }

    /**
     * Treats the stored creation time as milliseconds since the epoch, so a value of 0 gives the
     * epoch itself.
     */
    public Date getCreatedDate() {
        return new Date(getCreatedAt());
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean isViewed() {
        return mViewed;
    }

    public void setViewed(boolean viewed) {
        mViewed = viewed;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConsumerFriendAlert)) return false;

        ConsumerFriendAlert that = (ConsumerFriendAlert) o;

        // Only the id is compared, so alerts with the same id but different text or viewed state
        // are equal, and two alerts with null ids are equal too; hashCode uses the same field to
        // keep the contract.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }
}
