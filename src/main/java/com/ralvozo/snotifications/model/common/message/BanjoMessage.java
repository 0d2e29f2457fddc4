/*
 * Wraps a message with an id, a type string and a data string, mapped by Gson to id, type and
 * data, and makes it Parcelable. getResponseType turns the type string into a ResponseType. The
 * Parcel code writes and reads the type and data strings.
 */
package com.ralvozo.snotifications.model.common.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.snotifications.model.common.response.ResponseType;
import com.google.gson.annotations.SerializedName;

public class BanjoMessage implements Parcelable {

    @SerializedName("id")
    private int mId;

    @SerializedName("type")
    private String mType;

    @SerializedName("data")
    private String mData;

    public BanjoMessage() {

    }

    /**
     * Reads type, then data, in the same order writeToParcel writes them; if either side changed
     * its order, the data string would land in mType.
     */
    private BanjoMessage(Parcel in) {
        mType = in.readString();
        mData = in.readString();
    }

    public String getType() {
        return mType;
    }

    public BanjoMessage setType(String type) {
        mType = type;
        return this;
    }

    public String getData() {
        return mData;
    }

    public BanjoMessage setData(String data) {
        mData = data;
        return this;
    }

    /**
     * Matches the type against the enum names without regard to case, so "image" gives IMAGE; a
     * null or unknown type gives ResponseType.Other.
     */
    public ResponseType getResponseType() {
        return ResponseType.from(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mType);
        out.writeString(mData);
    }

    /**
     * The Parcelable framework uses this to rebuild messages through the private Parcel
     * constructor and to make typed arrays.
     */
    public static final Parcelable.Creator<BanjoMessage> CREATOR =
            new Parcelable.Creator<BanjoMessage>() {
                public BanjoMessage createFromParcel(Parcel in) {
                    return new BanjoMessage(in);
                }

                public BanjoMessage[] newArray(int size) {
                    return new BanjoMessage[size];
                }
            };

    @Override
    public String toString() {
        return "BanjoMessage{"
                + "mType='" + mType + '\''
                + ", mData='" + mData + '\''
                + ", mId=" + mId
                + '}';
    }

    public BanjoMessage setId(int id) {
        mId = id;
        return this;
    }

    public int getId() {
        return mId;
    }
}
