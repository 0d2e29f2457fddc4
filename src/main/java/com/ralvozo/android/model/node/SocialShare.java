/*
 * Holds the message text and label of a share, as Gson reads them from the "text" and "label"
 * keys.
 */
package com.ralvozo.android.model.node;

import com.google.gson.annotations.SerializedName;

public class SocialShare {

    @SerializedName("text")
    String mShareMessage;

    @SerializedName("label")
    String mShareLabel;

    public String getShareMessage() {
        return mShareMessage;
    }

    public String getShareLabel() {
        return mShareLabel;
    }

}
