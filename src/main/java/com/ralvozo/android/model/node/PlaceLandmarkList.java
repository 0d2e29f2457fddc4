/*
 * Holds places in a list that add appends to and getPlaces returns directly, so callers share that
 * same list.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

/**
 * List of places
 */
public class PlaceLandmarkList {

    List<Place> mPlaces = CollectionUtils.newArrayList();

    public PlaceLandmarkList() {
    }

    public void add(Place place) {
        mPlaces.add(place);
    }

    public List<Place> getPlaces() {
        return mPlaces;
    }
}
