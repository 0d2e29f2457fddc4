/*
 * Holds one share request (text, URL and social provider) so it can travel between components as a
 * Parcelable. It is built either from the separate intent extras that WearShareService.getIntent
 * writes or from a parcel. equals and hashCode cover all three fields, which lets WearShareService
 * derive one notification id per distinct share.
 */
package com.ralvozo.android.service.wear;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.social.SocialProvider;

public class WearShare implements Parcelable {
    private String mText;
    private String mUrl;
    private SocialProvider mProvider;

    /**
     * Reads the same keys that the four-argument WearShareService.getIntent writes; an absent
     * extra leaves its field null.
     */
    public WearShare(Intent intent) {
        this.mProvider = (SocialProvider) intent.getSerializableExtra("extra.network.provider");
        this.mUrl = intent.getStringExtra("extras.url.share");
        this.mText = intent.getStringExtra("extras.text.share");
    }

    public String getText() {
        return mText;
    }

    public String getUrl() {
        return mUrl;
    }

    public SocialProvider getProvider() {
        return mProvider;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final WearShare wearShare = (WearShare) o;

        // Providers are compared by reference, as enum constants are.
        if (mProvider != wearShare.mProvider)
            return false;
        if (mText != null ? !mText.equals(wearShare.mText) : wearShare.mText != null)
            return false;
        if (mUrl != null ? !mUrl.equals(wearShare.mUrl) : wearShare.mUrl != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, and the fields are mixed with the usual 31 multiplier; equal
        // shares get equal hashes, which the notification id in WearShareService relies on.
        int result = mText != null ? mText.hashCode() : 0;
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + (mProvider != null ? mProvider.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (text, URL, provider) must match the read order in the parcel
        // constructor.
        dest.writeString(mText);
        dest.writeString(mUrl);
        dest.writeSerializable(mProvider);
    }

    private WearShare(Parcel in) {
        this.mText = in.readString();
        this.mUrl = in.readString();
        this.mProvider = (SocialProvider) in.readSerializable();
    }

    /**
     * Android finds this static CREATOR field by reflection to rebuild instances from a parcel.
     */
    public static Parcelable.Creator<WearShare> CREATOR = new Parcelable.Creator<WearShare>() {
        public WearShare createFromParcel(Parcel source) {
            return new WearShare(source);
        }

        public WearShare[] newArray(int size) {
            return new WearShare[size];
        }
    };
}
