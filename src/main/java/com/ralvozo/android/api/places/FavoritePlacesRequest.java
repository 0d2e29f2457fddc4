package com.ralvozo.android.api.places;

import com.ralvozo.android.api.AbstractRequest;

public class FavoritePlacesRequest extends AbstractRequest<FavoritePlacesResponse> {

    /**
     * One page of the user's favorite places, for get().
     */
    public FavoritePlacesRequest(int offset) {
        super(offset);
        mUrl = "favorite_places";
    }

    /**
     * One favorite place by id, for delete().
     */
    public FavoritePlacesRequest(String placeId) {
        mUrl = "favorite_places/" + placeId;
    }

    @Override
    public Class<FavoritePlacesResponse> getEntityType() {
        return FavoritePlacesResponse.class;
    }
}
