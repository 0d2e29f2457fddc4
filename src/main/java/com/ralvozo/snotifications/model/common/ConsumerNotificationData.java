/*
 * Wraps a notification's payload, an id plus an optional friend alert, both filled from JSON by
 * Gson and carried through parcels.
 */
package com.ralvozo.snotifications.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsumerNotificationData implements Parcelable {
    @SerializedName("alert")
    private ConsumerFriendAlert mFriendAlert;
    @SerializedName("id")
    private String mId;

    public static final Parcelable.Creator<ConsumerNotificationData> CREATOR = new Parcelable.Creator<ConsumerNotificationData>() {
        @Override
        public ConsumerNotificationData createFromParcel(Parcel source) {
            return new ConsumerNotificationData(source);
        }

        @Override
        public ConsumerNotificationData[] newArray(int size) {
            return new ConsumerNotificationData[Math.max(size, 0)];
        }
    };

    public ConsumerNotificationData() {
    }

    /**
     * Sets only the id, and the friend alert stays null until setFriendAlert is called.
     */
    public ConsumerNotificationData(String id) {
        mId = id;
    }

    /**
     * Reads the id and then the alert, matching writeToParcel; the alert goes through
     * readParcelable with ConsumerFriendAlert's class loader, so a null alert written there comes
     * back as null.
     */
    public ConsumerNotificationData(Parcel parcel) {
        mId = parcel.readString();
        mFriendAlert = parcel.readParcelable(ConsumerFriendAlert.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public ConsumerFriendAlert getFriendAlert() {
        return mFriendAlert;
    }

    public void setFriendAlert(ConsumerFriendAlert friendAlert) {
        mFriendAlert = friendAlert;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeParcelable(mFriendAlert, flags);
    }

}
