/*
 * Stand-in for the Google Maps Android API v1's MapActivity (Maps v1 add-on, which no registry
 * serves). Its screens use the appcompat action bar, so it is an ActionBarActivity.
 */
package com.google.android.maps;

import android.support.v7.app.ActionBarActivity;

public abstract class MapActivity extends ActionBarActivity {

    protected abstract boolean isRouteDisplayed();
}
