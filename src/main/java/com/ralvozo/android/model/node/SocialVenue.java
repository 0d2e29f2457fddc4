/*
 * Holds a check-in venue as both the gson and the Jackson clients read it: name, icon URL,
 * distance and coordinates. A static comparator orders venues by distance. The fields travel
 * through a Parcel after the BaseNode fields. toConsumerVenue copies the id, name and coordinates
 * into the notification model, together with a distance string worded for the device's unit
 * system.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.DistanceUtils;
import com.ralvozo.android.util.LocaleUtils;
import com.ralvozo.snotifications.model.common.ConsumerSocialVenue;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A check-in venue from Facebook or Foursquare, read by both the gson and the Jackson clients.
 * The distance is in meters.
 */
public class SocialVenue extends BaseNode {

    /**
     * Nearest first.
     */
    public static final Comparator<SocialVenue> comparator = new Comparator<SocialVenue>() {
        @Override
        public int compare(SocialVenue lhs, SocialVenue rhs) {
            // Float.compare returns 0 for equal distances, so their order after sorting depends on
            // the sort used; it also places NaN after every number.
            return Float.compare(lhs.mDistance, rhs.mDistance);
        }
    };

    /**
     * Each field carries both annotations so the two JSON libraries map the same keys.
     */
    @SerializedName("name")
    @JsonProperty("name")
    String mName;

    @SerializedName("icon_url")
    @JsonProperty("icon_url")
    String mIconUrl;

    @SerializedName("distance")
    @JsonProperty("distance")
    float mDistance;

    @SerializedName("coordinates")
    @JsonProperty("coordinates")
    double[] mCoordinates;

    public SocialVenue() {
    }

    /**
     * Must read in the order writeToParcel writes: BaseNode fields, then name, icon URL, distance
     * and coordinates.
     */
    protected SocialVenue(Parcel in) {
        super(in);
        mName = in.readString();
        mIconUrl = in.readString();
        mDistance = in.readFloat();
        // Android's Parcel returns null here when a null array was written, so missing coordinates
        // stay null.
        mCoordinates = in.createDoubleArray();
    }

    public static final Creator<SocialVenue> CREATOR = new Creator<SocialVenue>() {
        @Override
        public SocialVenue createFromParcel(Parcel source) {
            return new SocialVenue(source);
        }

        @Override
        public SocialVenue[] newArray(int size) {
            return new SocialVenue[size];
        }
    };

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public float getDistance() {
        return mDistance;
    }

    /**
     * The companion gets the distance already worded for the device's unit system.
     */
    public ConsumerSocialVenue toConsumerVenue() {
        // The icon URL is not copied; only the id, name, coordinates and the worded distance reach
        // the notification model.
        return new ConsumerSocialVenue().setId(getId())
                .setName(mName)
                .setCoordinates(mCoordinates)
                .setDistance(DistanceUtils.getDistanceLocalizedString(mDistance, LocaleUtils.isMetricSystem(),
                        BanjoApplication.getContext().getResources()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mIconUrl);
        dest.writeFloat(mDistance);
        dest.writeDoubleArray(mCoordinates);
    }
}
