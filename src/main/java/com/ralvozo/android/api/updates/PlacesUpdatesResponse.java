/*
 * Holds one page of location updates parsed by Jackson, together with that place's temperature,
 * weather code, search id and local time; the local time is converted by UpdatesDateParser. Three
 * next-offset fields start at -1, and hasMore reports true when the reply set any of them to zero
 * or more. After parsing, doAfterParsing copies the response's location onto every update in the
 * list, so each update carries the place it came from.
 */
package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialUpdate;

import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class PlacesUpdatesResponse extends AbstractPagedResponse {

    /**
     * getWeatherUrl fills the %s with the weather string, e.g. "rain" gives .../weather/rain.png.
     */
    private static final String WEATHER_FORMAT = "http://weather-assets.example/images/weather/%s.png";
    /**
     * Lower bound for a usable temperature; hasWeather accepts only values strictly above it.
     */
    private static final int ABSOLUTE_ZERO = -274;

    @JsonProperty("updates")
    private ArrayList<SocialUpdate> mUpdates;

    @JsonProperty("temperature")
    private Double mTemperature;

    @JsonProperty("weather")
    private String weather;

    @JsonProperty("location")
    private Place mPlace;

    @JsonProperty("search_id")
    private String mSearchId;

    @JsonProperty("local_epoch")
    @JsonDeserialize(using = UpdatesDateParser.class)
    private Date mLocalTime;

    /**
     * The -1 default stands for "no further page" when the reply omits this key.
     */
    @JsonProperty("next_friends_offset")
    private int mNextFriendsOffset = -1;

    @JsonProperty("next_mutual_friends_offset")
    private int mNextMutualOffset = -1;

    @JsonProperty("next_public_offset")
    private int mNextPublicOffset = -1;

    @Override
    public boolean hasMore() {
        // A single non-negative offset is enough, e.g. friends -1, mutual -1, public 20 still
        // returns true.
        return mNextFriendsOffset >= 0 || mNextMutualOffset >= 0 || mNextPublicOffset >= 0;
    }

    public ArrayList<SocialUpdate> getUpdates() {
        return mUpdates;
    }

    public void setUpdates(ArrayList<SocialUpdate> updates) {
        mUpdates = updates;
    }

    /**
     * Unboxes mTemperature, so a null temperature throws NullPointerException here; check
     * hasWeather first.
     */
    public double getTemperature() {
        return mTemperature;
    }

    public void setTemperature(Double temperature) {
        mTemperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setLocalTime(Date localTime) {
        mLocalTime = localTime;
    }

    public Date getLocalTime() {
        return mLocalTime;
    }

    public int getNextFriendsOffset() {
        return mNextFriendsOffset;
    }

    public int getNextMutualOffset() {
        return mNextMutualOffset;
    }

    public int getNextPublicOffset() {
        return mNextPublicOffset;
    }

    public Place getPlace() {
        return mPlace;
    }

    public void setPlace(Place place) {
        this.mPlace = place;
    }

    public String getWeatherUrl() {
        // A null weather value is formatted by String.format as the text "null".
        return String.format(WEATHER_FORMAT, getWeather());
    }

    public boolean hasWeather() {
        // Needs a temperature present and above -274, e.g. -273.5 passes while -274.0 does not.
        return mTemperature != null && mTemperature > ABSOLUTE_ZERO;
    }

    @Override
    public void doAfterParsing() {
        // A reply without updates is skipped; mPlace may be null, and then null is copied onto
        // each update.
        if(mUpdates != null) {
            for (SocialUpdate socialUpdate : mUpdates) {
                socialUpdate.setPlace(mPlace);
            }
        }
    }

    public void setSearchId(String searchId) {
        mSearchId = searchId;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public String getName() {
        // Returns null when no location was parsed, rather than throwing.
        return mPlace == null ? null : mPlace.getDisplayName();
    }
}
