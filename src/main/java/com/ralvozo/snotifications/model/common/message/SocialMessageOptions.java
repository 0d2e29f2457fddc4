/*
 * Holds the options for a social post: a file path, a provider key, a location flag and id, and a
 * file id, mapped by Gson to file_path, provider_key, location_enabled, location_id and file_id.
 * Every setter returns this, so the options can be built in one chained expression.
 */
package com.ralvozo.snotifications.model.common.message;

import com.google.gson.annotations.SerializedName;

public class SocialMessageOptions {

    @SerializedName("file_path")
    public String imagePath;

    @SerializedName("provider_key")
    public String providerKey;

    /**
     * Defaults to false when left unset, and fileId defaults to 0; the string fields stay null.
     */
    @SerializedName("location_enabled")
    public boolean locationEnabled;

    @SerializedName("location_id")
    public String locationId;

    @SerializedName("file_id")
    public int fileId;


    public SocialMessageOptions() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public SocialMessageOptions setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public SocialMessageOptions setProviderKey(String providerKey) {
        this.providerKey = providerKey;
        return this;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public SocialMessageOptions setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
        return this;
    }

    public String getLocationId() {
        return locationId;
    }

    public SocialMessageOptions setLocationId(String locationId) {
        this.locationId = locationId;
        return this;
    }

    public int getFileId() {
        return fileId;
    }

    public SocialMessageOptions setFileId(int fileId) {
        this.fileId = fileId;
        return this;
    }
}
