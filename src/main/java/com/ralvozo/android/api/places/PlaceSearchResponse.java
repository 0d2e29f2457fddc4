package com.ralvozo.android.api.places;

import com.ralvozo.android.api.AbstractResponse;
import com.ralvozo.android.model.node.Place;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Places matching a search; the list is null when "places" is absent.
 */
public class PlaceSearchResponse extends AbstractResponse {

    @JsonProperty("places")
    private ArrayList<Place> mPlaces;

    public ArrayList<Place> getPlaces() {
        return mPlaces;
    }
}
