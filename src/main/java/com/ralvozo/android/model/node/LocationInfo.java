/*
 * Holds the address parts of a place as read from JSON, and moves them through a Parcel in a fixed
 * field order. getLocationName builds a readable name from city, region and country, and falls
 * back to the formatted address. equals and hashCode cover all six fields, so two objects with the
 * same parts match even when they are separate instances.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.util.StringUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Address parts of a place or an update.
 */
public class LocationInfo implements Parcelable {

    @SerializedName("city")
    String mCity;

    @SerializedName("region")
    String mRegion;

    @SerializedName("region_code")
    String mRegionCode;

    @SerializedName("country")
    String mCountry;

    @SerializedName("country_code")
    String mCountryCode;

    @SerializedName("formatted_address")
    String mFormattedAddress;

    public LocationInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: city, region, region code, country, country
     * code, formatted address; changing one side without the other shifts every later field.
     */
    protected LocationInfo(Parcel in) {
        mCity = in.readString();
        mRegion = in.readString();
        mRegionCode = in.readString();
        mCountry = in.readString();
        mCountryCode = in.readString();
        mFormattedAddress = in.readString();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel source) {
            return new LocationInfo(source);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    /**
     * City, region and country joined by commas, skipping empty parts, e.g. "Austin, Texas, United
     * States". Without any of them, the formatted address; "" when that is missing too.
     */
    public String getLocationName() {
        StringBuilder name = new StringBuilder();
        // The region code and country code are never part of the name; only the three full names
        // are joined.
        for (String part : new String[]{mCity, mRegion, mCountry}) {
            // A part that StringUtils.isEmpty rejects is skipped without leaving a gap, so a city
            // and a country alone give "Austin, United States".
            if (!StringUtils.isEmpty(part)) {
                if (name.length() > 0) {
                    name.append(", ");
                }
                name.append(part);
            }
        }
        // The formatted address is used only when all three parts were skipped, and is never
        // appended after them.
        if (name.length() == 0 && mFormattedAddress != null) {
            name.append(mFormattedAddress);
        }
        return name.toString();
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public void setRegionCode(String regionCode) {
        mRegionCode = regionCode;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setFormattedAddress(String formattedAddress) {
        mFormattedAddress = formattedAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a plain LocationInfo.
        if (o == null || getClass() != o.getClass()) return false;

        LocationInfo that = (LocationInfo) o;

        // Every one of the six fields must match through StringUtils.equals, including the two
        // codes that the name leaves out.
        return StringUtils.equals(mCity, that.mCity) && StringUtils.equals(mRegion, that.mRegion)
                && StringUtils.equals(mRegionCode, that.mRegionCode) && StringUtils.equals(mCountry, that.mCountry)
                && StringUtils.equals(mCountryCode, that.mCountryCode)
                && StringUtils.equals(mFormattedAddress, that.mFormattedAddress);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the same six fields in the order equals checks them, multiplying by 31 at each
        // step; a null part adds 0.
        for (String part : new String[]{mCity, mRegion, mRegionCode, mCountry, mCountryCode, mFormattedAddress}) {
            result = 31 * result + (part != null ? part.hashCode() : 0);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCity);
        dest.writeString(mRegion);
        dest.writeString(mRegionCode);
        dest.writeString(mCountry);
        dest.writeString(mCountryCode);
        dest.writeString(mFormattedAddress);
    }
}
