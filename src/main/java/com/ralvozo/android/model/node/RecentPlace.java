/*
 * Contract for a recent place: display name, two identifiers and latitude/longitude coordinates.
 */
package com.ralvozo.android.model.node;

public interface RecentPlace {

    public String getRecentPlaceDisplayName();

    public String getId();

    public String getResourceId();

    public double getLatitude();

    public double getLongitude();
}
