/*
 * Holds one social post (text, optional image, creation time, coordinates and provider details) as
 * Gson reads it from JSON; unlike its neighbours it is neither Parcelable nor a DetailItem.
 */
package com.ralvozo.snotifications.model.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConsumerSocialUpdate {

    @SerializedName("text")
    private String mText;
    @SerializedName("image_url")
    private String mImageUrl;
    @SerializedName("created_at")
    private long mCreatedAt;
    /**
     * Kept as whatever array the JSON holds, and nothing here checks its length.
     */
    @SerializedName("coordinates")
    private float[] mCoordinates;
    @SerializedName("provider_icon_url")
    private String mProviderIconUrl;
    @SerializedName("provider_key")
    private String mProviderKey;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Treats created_at as milliseconds since the epoch and builds a new Date on each call.
     */
    public Date getCreatedDate() {
        return new Date(getCreatedAt());
    }

    public void setCreatedAt(long createdAt) {
        mCreatedAt = createdAt;
    }

    public float[] getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(float[] coordinates) {
        mCoordinates = coordinates;
    }

    public String getProviderIconUrl() {
        return mProviderIconUrl;
    }

    public void setProviderIconUrl(String providerIconUrl) {
        mProviderIconUrl = providerIconUrl;
    }

    public String getProviderKey() {
        return mProviderKey;
    }

    public void setProviderKey(String providerKey) {
        mProviderKey = providerKey;
    }

    /**
     * True only when the image URL is neither null nor empty, as TextUtils.isEmpty decides.
     */
    public boolean hasImage() {
        return !TextUtils.isEmpty(mImageUrl);
    }
}
