package com.ralvozo.snotifications.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a venue's id, name, coordinates and distance as read by Gson, and shows it as a DetailItem
 * with the name as title and the distance as subtitle.
 */
public class ConsumerSocialVenue implements DetailItem {

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("coordinates")
    private double[] mCoordinates;
    /**
     * Distance stays the string from the JSON and is shown as-is as the subtitle, with no parsing
     * here.
     */
    @SerializedName("distance")
    private String mDistance;

    public String getId() {
        return mId;
    }

    public ConsumerSocialVenue setId(String id) {
        this.mId = id;
        return this;
    }

    public String getName() {
        return mName;
    }

    public ConsumerSocialVenue setName(String mName) {
        this.mName = mName;
        return this;
    }

    public double[] getCoordinates() {
        return mCoordinates;
    }

    public ConsumerSocialVenue setCoordinates(double[] mCoordinates) {
        this.mCoordinates = mCoordinates;
        return this;
    }

    public String getDistance() {
        return mDistance;
    }

    public ConsumerSocialVenue setDistance(String mDistance) {
        this.mDistance = mDistance;
        return this;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getSubTitle() {
        return getDistance();
    }

    @Override
    public String getImageUrl() {
        // Always returns null, so code that shows DetailItems must handle a missing image.
        return null;
    }
}
