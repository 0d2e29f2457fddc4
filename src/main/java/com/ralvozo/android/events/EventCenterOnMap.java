/*
 * Bus event carrying a map position; unlike most events here, setLatLng can replace it after
 * construction.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.model.enumeration.OpenUrlType;

public class EventCenterOnMap {

    private OpenUrlType.LatLng mLatLng;

    public EventCenterOnMap(OpenUrlType.LatLng latLng) {
        mLatLng = latLng;
    }

    public OpenUrlType.LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(OpenUrlType.LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }

}
