package com.ralvozo.android.model.node;

import com.google.gson.annotations.SerializedName;

/**
 * One push notification shown inside a grouped notification. Kept on disk with its group.
 */
public class GroupNotification {

    @SerializedName("id")
    int mId;

    @SerializedName("group")
    String mGroup;

    @SerializedName("content_text")
    String mContentText;

    public GroupNotification(int id, String group, String contentText) {
        mId = id;
        mGroup = group;
        mContentText = contentText;
    }

    public int getId() {
        return mId;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getContentText() {
        return mContentText;
    }
}
