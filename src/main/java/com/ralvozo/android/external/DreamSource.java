/*
 * An ExternalSource created inside the app, holding a referrer tag, a Destination and its
 * parameter map. It is Parcelable so it can be carried in an Intent or Bundle and delivered later
 * through ExternalSource.deliver. The factory picks EVENT_FEED for event places and LANDMARK_FEED
 * otherwise, and fills in the "id" and "name" keys those constants read.
 */
package com.ralvozo.android.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.Place;

import java.util.HashMap;
import java.util.Map;

public class DreamSource extends ExternalSource {

    private String mTag;
    private Destination mDestination;
    /**
     * Declared as HashMap rather than Map because writeSerializable needs a Serializable value.
     */
    private HashMap<String, String> mParams;

    public DreamSource(String tag, Destination destination, HashMap<String, String> params) {
        mTag = tag;
        mDestination = destination;
        mParams = params;
    }

    public static DreamSource with(String tag, Place place) {
        Destination destination = place.isEvent() ? Destination.EVENT_FEED : Destination.LANDMARK_FEED;

        HashMap<String, String> params = new HashMap<String, String>();
        // A null id or name is stored as a null value, which HashMap allows, and it reaches the
        // feed's Place as null.
        params.put("id", place.getId());
        params.put("name", place.getName());

        return new DreamSource(tag, destination, params);
    }

    //Parcelable

    private DreamSource(Parcel in) {
        // The read order must match writeToParcel exactly: tag, then destination, then params.
        mTag = in.readString();
        mDestination = (Destination) in.readSerializable();
        mParams = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    protected String getTag() {
        return mTag;
    }

    @Override
    protected Map<String, String> getParameters() {
        return mParams;
    }

    @Override
    protected Destination getDestination() {
        return mDestination;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTag);
        dest.writeSerializable(mDestination);
        dest.writeSerializable(mParams);
    }

    public static final Parcelable.Creator<DreamSource> CREATOR
            = new Parcelable.Creator<DreamSource>() {
        @Override
        public DreamSource createFromParcel(Parcel in) {
            return new DreamSource(in);
        }

        @Override
        public DreamSource[] newArray(int size) {
            return new DreamSource[size];
        }
    };
}
