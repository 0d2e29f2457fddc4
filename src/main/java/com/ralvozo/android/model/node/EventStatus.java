package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Live status of an event, such as a game score. The status and its type come from the envelope
 * of the sports score reply; the event is attached afterwards and is not sent on.
 */
public abstract class EventStatus implements Parcelable {

    @SerializedName("status")
    String mStatus;

    @SerializedName("type")
    String mStatusType;

    transient SocialEvent mEvent;

    public EventStatus() {
    }

    public EventStatus(SocialEvent event) {
        mEvent = event;
    }

    /**
     * Reads in the order writeToParcel writes: status, type, event.
     */
    protected EventStatus(Parcel in) {
        mStatus = in.readString();
        mStatusType = in.readString();
        mEvent = in.readParcelable(SocialEvent.class.getClassLoader());
    }

    public abstract String getDisplayText();

    public void setEvent(SocialEvent event) {
        mEvent = event;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setStatusType(String statusType) {
        mStatusType = statusType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStatus);
        dest.writeString(mStatusType);
        dest.writeParcelable(mEvent, flags);
    }
}
