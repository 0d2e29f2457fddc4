/*
 * Bus event carrying a clicked module's url and a flag for whether it is the weather module.
 */
package com.ralvozo.android.events;

public class EventModuleClicked {

    private final String mUrl;
    private final boolean mWeather;

    public EventModuleClicked(String url, boolean isWeather) {
        mUrl = url;
        mWeather = isWeather;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isWeather() {
        return mWeather;
    }

}
