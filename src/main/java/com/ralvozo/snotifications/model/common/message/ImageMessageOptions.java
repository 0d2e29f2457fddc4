/*
 * Pairs an image URL with a width, mapped by Gson to url and width; the two-argument constructor
 * stores the given device width as width.
 */
package com.ralvozo.snotifications.model.common.message;

import com.google.gson.annotations.SerializedName;

public class ImageMessageOptions {

    @SerializedName("url")
    public String url;

    @SerializedName("width")
    public int width;

    public ImageMessageOptions() {

    }

    public ImageMessageOptions(String url, int deviceWidth) {
        this();
        this.url = url;
        this.width = deviceWidth;
    }
}
