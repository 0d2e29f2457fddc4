/*
 * Represents a social user by id, name and image URL, filled by Gson and parcelled as three
 * strings in id, name, image order. Setters return the instance for chaining, and equality and
 * hashing use id and name but not the image URL.
 */
package com.ralvozo.snotifications.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsumerSocialUser implements Parcelable {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("image_url")
    private String mImageUrl;

    public static final Parcelable.Creator<ConsumerSocialUser> CREATOR = new  Parcelable.Creator<ConsumerSocialUser>() {

        @Override
        public ConsumerSocialUser createFromParcel(Parcel source) {
            return new ConsumerSocialUser(source);
        }

        @Override
        public ConsumerSocialUser[] newArray(int size) {
            return new ConsumerSocialUser[Math.max(size, 0)];
        }
    };

    public ConsumerSocialUser() {
    }

    /**
     * Reads in the same order writeToParcel writes; ConsumerFriendAlert nests this object in its
     * own parcel, so a change here changes that format too.
     */
    public ConsumerSocialUser(Parcel parcel) {
        mId = parcel.readString();
        mName = parcel.readString();
        mImageUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mImageUrl);
    }

    public String getId() {
        return mId;
    }

    public ConsumerSocialUser setId(String mId) {
        this.mId = mId;
        return this;
    }

    public String getName() {
        return mName;
    }

    public ConsumerSocialUser setName(String mName) {
        this.mName = mName;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public ConsumerSocialUser setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConsumerSocialUser)) return false;

        ConsumerSocialUser that = (ConsumerSocialUser) o;

        // Users with the same id and name are equal even with different image URLs, and a null
        // field matches only another null.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines id and name with the usual 31 multiplier, matching equals; a null id and null
        // name give 0, and a null id with a name whose hash is h gives h.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }
}
