package com.ralvozo.android.api.places;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.BanjoFavoritePlace;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of favorite places; the list is null when "places" is absent.
 */
public class FavoritePlacesResponse extends AbstractPagedResponse {

    @JsonProperty("places")
    private ArrayList<BanjoFavoritePlace> mPlaces;

    public ArrayList<BanjoFavoritePlace> getPlaces() {
        return mPlaces;
    }
}
