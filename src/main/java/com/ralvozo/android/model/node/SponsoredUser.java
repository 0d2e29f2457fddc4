/*
 * Holds a sponsored user's name, image URL and icon URL on top of the base node, and is built from
 * a Parcel through CREATOR. The Parcel constructor reads the three strings in the same order
 * writeToParcel writes them, after the base fields.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SponsoredUser extends BaseNode {
    @SerializedName("name")
    String mName;

    @SerializedName("image_url")
    String mImageUrl;

    @SerializedName("icon_url")
    String mIconUrl;

    public SponsoredUser(Parcel source) {
        super(source);
        mName = source.readString();
        mImageUrl = source.readString();
        mIconUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mImageUrl);
        dest.writeString(mIconUrl);
    }

    public static final Creator<SponsoredUser> CREATOR = new Creator<SponsoredUser>() {
        @Override
        public SponsoredUser createFromParcel(Parcel source) {
            return new SponsoredUser(source);
        }

        @Override
        public SponsoredUser[] newArray(int size) {
            return new SponsoredUser[size];
        }
    };

    public String getName() {
        return mName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Equal only when the base node is equal and the icon, image and name all match, with two
     * nulls counting as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SponsoredUser)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SponsoredUser that = (SponsoredUser) o;
        if (mIconUrl != null ? !mIconUrl.equals(that.mIconUrl) : that.mIconUrl != null) {
            return false;
        }
        if (mImageUrl != null ? !mImageUrl.equals(that.mImageUrl) : that.mImageUrl != null) {
            return false;
        }
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
            return false;
        }
        return true;
    }

    /**
     * Combines the base hash with the same three strings that equals compares, so equal users hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        result = 31 * result + (mIconUrl != null ? mIconUrl.hashCode() : 0);
        return result;
    }
}
