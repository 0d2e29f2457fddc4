/*
 * Holds an image URL and its image data as strings, mapped by Gson to url and image_data, and
 * names ImageResponseEvent as its event class.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.ImageResponseEvent;
import com.ralvozo.snotifications.event.ResponseEvent;
import com.google.gson.annotations.SerializedName;

public class ImageResponse extends Response {

    @SerializedName("image_data")
    private String mImageData;

    @SerializedName("url")
    private String mUrl;

    public ImageResponse() {

    }

    /**
     * Routes both values through the setters, so the result is the same as calling setUrl and
     * setImageData after the no-argument constructor.
     */
    public ImageResponse(String url, String imageData) {
        this();
        setUrl(url);
        setImageData(imageData);
    }

    public String getUrl() {
        return mUrl;
    }

    public ImageResponse setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getImageData() {
        return mImageData;
    }

    public ImageResponse setImageData(String imageData) {
        mImageData = imageData;
        return this;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return ImageResponseEvent.class;
    }
}
