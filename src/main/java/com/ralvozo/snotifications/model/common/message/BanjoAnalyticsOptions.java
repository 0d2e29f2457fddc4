/*
 * Holds a name and a metadata string that Gson maps to the keys name and meta; both setters return
 * this so they can be chained, and both fields stay null until set.
 */
package com.ralvozo.snotifications.model.common.message;

import com.google.gson.annotations.SerializedName;

public class BanjoAnalyticsOptions {

    @SerializedName("name")
    private String mName;

    @SerializedName("meta")
    private String mMetaData;

    public BanjoAnalyticsOptions() {
    }

    public String getName() {
        return mName;
    }

    public BanjoAnalyticsOptions setName(String name) {
        mName = name;
        return this;
    }

    public String getMetaData() {
        return mMetaData;
    }

    public BanjoAnalyticsOptions setMetaData(String metaData) {
        mMetaData = metaData;
        return this;
    }
}
