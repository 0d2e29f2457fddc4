/*
 * Defines the two steps for showing a social update on a map. setupMap prepares the map among the
 * activity's fragments. renderMap later shows the coordinates, wires taps to the IntentBuilder and
 * gets a view that the implementation may refresh.
 */
package com.ralvozo.android.provider;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralvozo.android.util.IntentBuilder;
import com.google.android.gms.maps.model.LatLng;

public abstract class SocialUpdateMapProvider {

    public abstract void setupMap(final FragmentActivity activity, final FragmentManager fragmentManager);

    public abstract void renderMap(
            final FragmentActivity activity,
            final View backgroundImage,
            final LatLng coordinates,
            final IntentBuilder intentBuilder);
}
