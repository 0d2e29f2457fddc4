/*
 * Receives map events: a group of SocialUpdates tapped, one update tapped, or a new location to
 * load updates from.
 */
package com.ralvozo.android.listener;

import com.ralvozo.android.model.node.SocialUpdate;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public interface SocialMapListener {

    public void onSocialUpdateGroupClicked(ArrayList<SocialUpdate> updates);

    public void onSocialUpdateClicked(SocialUpdate update);

    public void loadFromNewUpdatesLocation(GeoPoint geoPoint);

}
