/*
 * Models a user profile read from JSON by Gson, from a database row or from a Parcel, with linked
 * social accounts, mutual-friend data and influencer tags. Helpers derive display values from
 * these fields: a large image that falls back to the thumbnail, joined mutual-friend names,
 * hashtag tags and whether chat is offered. Accounts are looked up by provider name, and the first
 * account in the list counts as the primary one. The Parcel constructor and writeToParcel must
 * keep the same field order and the same boolean encoding.
 */
package com.ralvozo.android.model.node;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SocialUser extends BaseNode {
    @SerializedName("name")
    String mName;

    @SerializedName("image_thumb_url")
    String mImageUrl;

    @SerializedName("image_url")
    String mLargeImageUrl;

    @SerializedName("email")
    String mEmail;

    @SerializedName("description")
    @JsonProperty("description")
    String mBio;

    @SerializedName("url")
    String mUrl;

    @SerializedName("active")
    @JsonProperty("active")
    boolean mActive;

    @SerializedName("blocked")
    @JsonProperty("blocked")
    boolean mBlocked;

    @SerializedName("accounts")
    List<SocialAccount> mAccounts;

    @SerializedName("mutual_friends_count")
    @JsonProperty("mutual_friends_count")
    int mMutualFriendsCount;

    @SerializedName("mutual_friend_names")
    @JsonProperty("mutual_friend_names")
    String[] mMutualFriendsNames;

    @SerializedName("influencer_tags")
    @JsonProperty("influencer_tags")
    String[] mInfluencerTags;

    @SerializedName("icon_url")
    String mIconUrl;

    @SerializedName("friend")
    boolean mFriend;

    /**
     * Changed only through setInvited and carried through the parcel.
     */
    private boolean mInvited;

    public SocialUser() {
    }

    /**
     * Reads a row of UserTable.ALL_COLUMNS.
     */
    public SocialUser(Cursor cursor) {
        setId(cursor.getString(0));
        mName = cursor.getString(1);
        mLargeImageUrl = cursor.getString(2);
        mImageUrl = cursor.getString(3);
        // The active flag is stored as an integer, and only 1 counts as true.
        mActive = cursor.getInt(4) == 1;
        mMutualFriendsCount = cursor.getInt(5);
        // Column 6 is not read here; the url and bio come from columns 7 and 8.
        mUrl = cursor.getString(7);
        mBio = cursor.getString(8);
    }

    protected SocialUser(Parcel in) {
        super(in);
        mName = in.readString();
        mImageUrl = in.readString();
        mEmail = in.readString();
        mBio = in.readString();
        mUrl = in.readString();
        // Booleans are stored inverted: writeToParcel writes 0 for true and 1 for false, so
        // reading "== 0" restores the original value. Both sides have to change together.
        mActive = in.readInt() == 0;
        mBlocked = in.readInt() == 0;
        mInvited = in.readInt() == 0;
        // Accounts are read into a new list that then replaces mAccounts.
        List<SocialAccount> socialAccounts = CollectionUtils.newArrayList();
        in.readTypedList(socialAccounts, SocialAccount.CREATOR);
        mAccounts = socialAccounts;
        mMutualFriendsCount = in.readInt();
        mInfluencerTags = in.createStringArray();
        mFriend = in.readInt() == 0;
        mLargeImageUrl = in.readString();
        mIconUrl = in.readString();
        mMutualFriendsNames = in.createStringArray();
    }

    public static final Creator<SocialUser> CREATOR = new Creator<SocialUser>() {
        @Override
        public SocialUser createFromParcel(Parcel source) {
            return new SocialUser(source);
        }

        @Override
        public SocialUser[] newArray(int size) {
            return new SocialUser[size];
        }
    };

    public String getName() {
        return mName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getImageThumbUrl() {
        return mImageUrl;
    }

    /**
     * Uses the thumbnail URL when the large URL is null or empty.
     */
    public String getLargeImageUrl() {
        return StringUtils.isNotEmpty(mLargeImageUrl) ? mLargeImageUrl : getImageUrl();
    }

    public String getBio() {
        return mBio;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<SocialAccount> getAccounts() {
        return mAccounts;
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    public void setBlocked(boolean blocked) {
        mBlocked = blocked;
    }

    public int getMutualFriendsCount() {
        return mMutualFriendsCount;
    }

    public CharSequence getMutualFriendsNames() {
        // Joins the names with a comma and a space, so ["Ann", "Bo"] gives "Ann, Bo"; no names
        // give "".
        return mMutualFriendsNames == null ? "" : TextUtils.join(", ", mMutualFriendsNames);
    }

    public String[] getInfluencerTags() {
        return mInfluencerTags;
    }

    public void setInfluencerTags(String[] influencerTags) {
        mInfluencerTags = influencerTags;
    }

    /**
     * A user with influencer tags is an influencer.
     */
    public boolean isInfluencer() {
        return mInfluencerTags != null && mInfluencerTags.length > 0;
    }

    /**
     * The tags as hashtags, e.g. "#music #austin"; "" without tags.
     */
    public CharSequence getInfluencerTagsString() {
        return isInfluencer() ? "#" + TextUtils.join(" #", mInfluencerTags) : "";
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public boolean isFriend() {
        return mFriend;
    }

    /**
     * Only active users who are not blocked can be chatted with.
     */
    public boolean shouldShowChat() {
        return mActive && !mBlocked;
    }

    public String getEmail() {
        return mEmail;
    }

    public SocialUser setName(String name) {
        this.mName = name;
        return this;
    }

    public SocialUser setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
        return this;
    }

    public SocialUser setEmail(String email) {
        this.mEmail = email;
        return this;
    }

    public SocialUser setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public void setAccounts(List<SocialAccount> accounts) {
        mAccounts = accounts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mImageUrl);
        dest.writeString(mEmail);
        dest.writeString(mBio);
        dest.writeString(mUrl);
        dest.writeInt(mActive ? 0 : 1);
        dest.writeInt(mBlocked ? 0 : 1);
        dest.writeInt(mInvited ? 0 : 1);
        dest.writeTypedList(mAccounts);
        dest.writeInt(mMutualFriendsCount);
        dest.writeStringArray(mInfluencerTags);
        dest.writeInt(mFriend ? 0 : 1);
        dest.writeString(mLargeImageUrl);
        dest.writeString(mIconUrl);
        dest.writeStringArray(mMutualFriendsNames);
    }

    public SocialAccount getPrimaryAccount() {
        // Returns the first account, or null when the list is null or empty.
        return CollectionUtils.isNotEmpty(mAccounts) ? mAccounts.get(0) : null;
    }

    public void setInvited(boolean invited) {
        mInvited = invited;
    }

    public boolean isInvited() {
        return mInvited;
    }

    /**
     * Both overloads look the account up by the provider's name.
     */
    public SocialAccount getAccount(SocialProvider provider) {
        return getAccount(provider.getName());
    }

    public SocialAccount getAccount(Provider provider) {
        return getAccount(provider.getName());
    }

    /**
     * Scans the accounts in order and returns the first whose provider equals the name, or null
     * when none match or there are no accounts. The name must not be null, because equals is
     * called on it.
     */
    private SocialAccount getAccount(String providerName) {
        if (mAccounts != null) {
            for (SocialAccount account : mAccounts) {
                if (providerName.equals(account.getProvider())) {
                    return account;
                }
            }
        }
        return null;
    }

}
