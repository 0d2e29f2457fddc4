/*
 * Models a user's account on a social provider, filled by Gson from JSON, from a database cursor
 * row, or through the Android Parcel round trip. The provider key string links the account to a
 * SocialProvider value, which getSocialProvider resolves on first use and keeps. Each source fills
 * a different subset of fields, so a value missing from one path stays null or false. Equality and
 * hashing cover identity, provider and token fields but leave out the profile URL and the friend
 * flag.
 */
package com.ralvozo.android.model.node;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.social.SocialProvider;
import com.google.gson.annotations.SerializedName;

/**
 * Node that represents a social account.
 */
public class SocialAccount extends BaseNode {

    @SerializedName("name")
    String mName;

    @SerializedName("username")
    String mHandle;

    @SerializedName("provider_name")
    String mProviderName;

    @SerializedName("provider_key")
    String mProvider;

    @SerializedName("valid_token")
    boolean mValidToken;

    @SerializedName("provider_id")
    String mAccountId;

    @SerializedName("provider_guid")
    String mGuid;

    @SerializedName("provider_icon_url")
    String mProviderIconUrl;

    @SerializedName("provider_download_url")
    String mProviderDownloadUrl;

    @SerializedName("access_token")
    String mAccessToken;

    @SerializedName("profile_url")
    String mProfileUrl;

    @SerializedName("friend")
    boolean mFriend;


    /**
     * Not serialized or parceled; derived from mProvider when first requested.
     */
    SocialProvider mSocialProvider;

    SocialAccount() {
    }

    /**
     * Sets only the provider key, so getSocialProvider can resolve it while every other field
     * stays at its default.
     */
    public SocialAccount(String provider) {
        mProvider = provider;
    }

    /**
     * Reads a row of AccountTable.ALL_COLUMNS.
     */
    public SocialAccount(Cursor cursor) {
        // Values are read by fixed index, column 5 is not read, and the token flag is stored as 1
        // for true; account id, access token, profile URL and friend flag stay unset.
        setId(cursor.getString(0));
        mProvider = cursor.getString(1);
        mName = cursor.getString(2);
        mHandle = cursor.getString(3);
        mGuid = cursor.getString(4);
        mValidToken = cursor.getInt(6) == 1;
        mProviderDownloadUrl = cursor.getString(7);
        mProviderIconUrl = cursor.getString(8);
        mProviderName = cursor.getString(9);
    }

    public SocialAccount(Parcel in) {
        // Reads strings in the same order writeToParcel writes them; the friend flag is not
        // carried and comes back false.
        super(in);
        mAccountId = in.readString();
        mProvider = in.readString();
        mProviderIconUrl = in.readString();
        mProviderDownloadUrl = in.readString();
        mProviderName = in.readString();
        mProfileUrl = in.readString();
        mName = in.readString();
        mHandle = in.readString();
        mGuid = in.readString();
        mAccessToken = in.readString();
        // The parcel encodes true as 0, matching writeToParcel, while the cursor path uses 1 for
        // true, so the two encodings must not be mixed.
        mValidToken = in.readInt() == 0;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public SocialAccount setAccountId(String accountId) {
        mAccountId = accountId;
        return this;
    }

    @Override
    public SocialAccount setId(String id) {
        super.setId(id);
        return this;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getProviderKey() {
        // Returns the same value as getProvider.
        return mProvider;
    }

    public boolean isFriend() {
        return mFriend;
    }

    public void setFriend(boolean friend) {
        mFriend = friend;
    }

    public void setProvider(String provider) {
        this.mProvider = provider;
    }

    public String getProviderIconUrl() {
        return mProviderIconUrl;
    }

    public void setProviderIconUrl(String providerIconUrl) {
        this.mProviderIconUrl = providerIconUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getHandle() {
        return mHandle;
    }

    public SocialAccount setHandle(String handle) {
        mHandle = handle;
        return this;
    }

    public String getGuid() {
        return mGuid;
    }

    public boolean hasValidToken() {
        return mValidToken;
    }

    public void setValidToken(boolean validToken) {
        mValidToken = validToken;
    }

    public SocialProvider getSocialProvider() {
        if (mSocialProvider == null) {
            // Resolved once from the provider key, then reused on later calls.
            mSocialProvider = SocialProvider.from(mProvider);
        }
        return mSocialProvider;
    }

    public String getProviderDownloadUrl() {
        return mProviderDownloadUrl;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public String getHandleUrl() {
        // Returns the profile URL read from JSON or the parcel; cursor-built accounts leave it
        // null.
        return mProfileUrl;
    }

    public static final Parcelable.Creator<SocialAccount> CREATOR = new Creator<SocialAccount>() {
        // Rebuilds accounts through the Parcel constructor, so that constructor's read order
        // governs the format.
        @Override
        public SocialAccount createFromParcel(Parcel source) {
            return new SocialAccount(source);
        }

        @Override
        public SocialAccount[] newArray(int size) {
            return new SocialAccount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAccountId);
        dest.writeString(mProvider);
        dest.writeString(mProviderIconUrl);
        dest.writeString(mProviderDownloadUrl);
        dest.writeString(mProviderName);
        dest.writeString(mProfileUrl);
        dest.writeString(mName);
        dest.writeString(mHandle);
        dest.writeString(mGuid);
        dest.writeString(mAccessToken);
        // Example: a valid token writes 0 and reads back as true; both sides must change together.
        dest.writeInt(mValidToken ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SocialAccount)) return false;
        if (!super.equals(o)) return false;

        SocialAccount that = (SocialAccount) o;

        // Profile URL and friend flag are ignored; hashCode mixes exactly the same ten fields, so
        // keep both lists aligned.
        if (mValidToken != that.mValidToken) return false;
        if (mAccessToken != null ? !mAccessToken.equals(that.mAccessToken) : that.mAccessToken != null)
            return false;
        if (mAccountId != null ? !mAccountId.equals(that.mAccountId) : that.mAccountId != null)
            return false;
        if (mGuid != null ? !mGuid.equals(that.mGuid) : that.mGuid != null) return false;
        if (mHandle != null ? !mHandle.equals(that.mHandle) : that.mHandle != null)
            return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mProvider != null ? !mProvider.equals(that.mProvider) : that.mProvider != null)
            return false;
        if (mProviderDownloadUrl != null ? !mProviderDownloadUrl.equals(that.mProviderDownloadUrl) : that.mProviderDownloadUrl != null)
            return false;
        if (mProviderIconUrl != null ? !mProviderIconUrl.equals(that.mProviderIconUrl) : that.mProviderIconUrl != null)
            return false;
        if (mProviderName != null ? !mProviderName.equals(that.mProviderName) : that.mProviderName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field with the factor 31; null fields add 0
        // and a valid token adds 1.
        int result = super.hashCode();
        result = 31 * result + (mGuid != null ? mGuid.hashCode() : 0);
        result = 31 * result + (mAccountId != null ? mAccountId.hashCode() : 0);
        result = 31 * result + (mProvider != null ? mProvider.hashCode() : 0);
        result = 31 * result + (mProviderIconUrl != null ? mProviderIconUrl.hashCode() : 0);
        result = 31 * result + (mProviderDownloadUrl != null ? mProviderDownloadUrl.hashCode() : 0);
        result = 31 * result + (mProviderName != null ? mProviderName.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mHandle != null ? mHandle.hashCode() : 0);
        result = 31 * result + (mAccessToken != null ? mAccessToken.hashCode() : 0);
        result = 31 * result + (mValidToken ? 1 : 0);
        return result;
    }
}
