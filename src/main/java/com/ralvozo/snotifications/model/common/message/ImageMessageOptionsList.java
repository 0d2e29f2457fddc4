/*
 * Collects image options under the Gson key items, in a list that starts empty and can be replaced
 * with setOptions.
 */
package com.ralvozo.snotifications.model.common.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageMessageOptionsList {

    @SerializedName("items")
    public List<ImageMessageOptions> mOptions = new ArrayList<>();

    public ImageMessageOptionsList() {

    }

    public List<ImageMessageOptions> getOptions() {
        return mOptions;
    }

    public void setOptions(List<ImageMessageOptions> options) {
        mOptions = options;
    }

    /**
     * contains relies on equals, and ImageMessageOptions as shown does not override it, so only
     * the very same instance counts as a duplicate.
     */
    public void addOptions(ImageMessageOptions imageMessageOptions) {
        if (!mOptions.contains(imageMessageOptions)) {
            mOptions.add(imageMessageOptions);
        }
    }

}
