/*
 * Holds a friend's alert setting: a flag plus the friend's user and account. It is parceled after
 * BaseNode's fields and compared by value.
 */
package com.ralvozo.android.model.node.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUser;
import com.google.gson.annotations.SerializedName;

public class FriendAlert extends BaseNode {
    @SerializedName ("alert") boolean mAlert;
    @SerializedName ("user") SocialUser mSocialUser;
    @SerializedName ("account") SocialAccount mSocialAccount;

    /**
     * Reads follow the write order: base fields, flag, user, account. Each class loader lets the
     * nested parcelable type be found when it is rebuilt.
     */
    public FriendAlert(Parcel source) {
        super(source);

        // The flag is stored inverted, with 0 meaning true, as writeToParcel writes it.
        mAlert = source.readInt() == 0;
        mSocialUser = source.readParcelable(SocialUser.class.getClassLoader());
        mSocialAccount = source.readParcelable(SocialAccount.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mAlert ? 0 : 1);
        dest.writeParcelable(mSocialUser, flags);
        dest.writeParcelable(mSocialAccount, flags);
    }

    public boolean shouldAlert() {
        return mAlert;
    }

    public void setShouldAlert(boolean alert) {
        this.mAlert = alert;
    }

    public SocialUser getSocialUser() {
        return mSocialUser;
    }

    public void setSocialUser(SocialUser socialUser) {
        this.mSocialUser = socialUser;
    }

    public SocialAccount getSocialAccount() {
        return mSocialAccount;
    }

    public void setSocialAccount(SocialAccount socialAccount) {
        this.mSocialAccount = socialAccount;
    }

    public static final Parcelable.Creator<FriendAlert> CREATOR = new Parcelable.Creator<FriendAlert>() {
        public FriendAlert createFromParcel(Parcel source) {
            return new FriendAlert(source);
        }

        public FriendAlert[] newArray(int size) {
            return new FriendAlert[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses of FriendAlert.
        if (!(o instanceof FriendAlert)) return false;
        if (!super.equals(o)) return false;

        FriendAlert that = (FriendAlert) o;

        if (mAlert != that.mAlert) return false;
        if (mSocialAccount != null ? !mSocialAccount.equals(that.mSocialAccount) : that.mSocialAccount != null)
            return false;
        if (mSocialUser != null ? !mSocialUser.equals(that.mSocialUser) : that.mSocialUser != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mAlert ? 1 : 0);
        result = 31 * result + (mSocialUser != null ? mSocialUser.hashCode() : 0);
        result = 31 * result + (mSocialAccount != null ? mSocialAccount.hashCode() : 0);
        return result;
    }
}
