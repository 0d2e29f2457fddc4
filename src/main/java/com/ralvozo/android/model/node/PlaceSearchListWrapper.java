/*
 * Collects place search results in a list; add appends to it and getPlaceList hands back that same
 * list.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

/**
 * Place search results list.
 */
public class PlaceSearchListWrapper {

    private List<Place> mPlaceList = CollectionUtils.newArrayList();

    public void add(Place place) {
        mPlaceList.add(place);
    }

    public List<Place> getPlaceList() {
        return mPlaceList;
    }
}
