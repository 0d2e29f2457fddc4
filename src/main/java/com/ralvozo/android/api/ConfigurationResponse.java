/*
 * Binds the configuration JSON to fields. After parsing, it applies the Google setting, posts an
 * EventConfigChanged, and writes each value through ConfigurationProvider setters.
 */
package com.ralvozo.android.api;

import android.os.Handler;
import android.os.Looper;

import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventConfigChanged;
import com.ralvozo.android.provider.ConfigurationProvider;
import com.ralvozo.android.util.gplus.GPlusHandler;

import org.codehaus.jackson.annotate.JsonProperty;

public class ConfigurationResponse extends AbstractResponse {

    @JsonProperty("enable_google")
    private boolean mEnableGoogle;
    @JsonProperty("events_tile")
    private String mEventsImageUrl;
    @JsonProperty("getting_started_tile")
    private String mGetStartedUrl;
    @JsonProperty("location_module_url")
    private String mLocationModuleUrl;
    @JsonProperty("event_module_url")
    private String mEventModuleUrl;
    /**
     * Bound as an int from "browse_events_from".
     */
    @JsonProperty("browse_events_from")
    private int mBrowseEventsFrom;

    /**
     * Called from parseResponse, so it runs on the parse pool when the request goes through
     * parseResponseAsync.
     */
    @Override
    public void doAfterParsing() {
        GPlusHandler.setGPlusState(mEnableGoogle);

        // Posted to the main looper, so bus subscribers receive the event on the UI thread and not
        // on the parse thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.get().post(new EventConfigChanged());
            }
        });

        // store the received configuration
        ConfigurationProvider config = new ConfigurationProvider();
        config.setEnableGoogle(mEnableGoogle);
        config.setEventsTileUrl(mEventsImageUrl);
        config.setGetStartedTileUrl(mGetStartedUrl);
        config.setLocationModuleUrl(mLocationModuleUrl);
        config.setEventModuleUrl(mEventModuleUrl);
        config.setBrowseEventsFrom(mBrowseEventsFrom);
    }

    public boolean isEnableGoogle() {
        return mEnableGoogle;
    }

    public void setEnableGoogle(boolean enableGoogle) {
        mEnableGoogle = enableGoogle;
    }

    public String getEventsImageUrl() {
        return mEventsImageUrl;
    }

    public void setEventsImageUrl(String eventsImageUrl) {
        mEventsImageUrl = eventsImageUrl;
    }

    public String getEventModuleUrl() {
        return mEventModuleUrl;
    }

    public void setEventModuleUrl(String eventModuleUrl) {
        mEventModuleUrl = eventModuleUrl;
    }

    public String getGetStartedUrl() {
        return mGetStartedUrl;
    }

    public void setGetStartedUrl(String getStartedUrl) {
        mGetStartedUrl = getStartedUrl;
    }

    public String getLocationModuleUrl() {
        return mLocationModuleUrl;
    }

    public void setLocationModuleUrl(String locationModuleUrl) {
        mLocationModuleUrl = locationModuleUrl;
    }

    public int getBrowseEventsFrom() {
        return mBrowseEventsFrom;
    }

    public void setBrowseEventsFrom(int browseEventsFrom) {
        mBrowseEventsFrom = browseEventsFrom;
    }
}
