/*
 * Holds a linked page's URL, title and image URL, which Gson fills from the JSON keys url, title
 * and image_url, and offers only getters.
 */
package com.ralvozo.android.model.node;

import com.google.gson.annotations.SerializedName;

/**
 * A web page that a notification points to.
 */
public class WebResource {

    @SerializedName("url")
    String mUrl;

    @SerializedName("title")
    String mTitle;

    @SerializedName("image_url")
    String mImageUrl;

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
