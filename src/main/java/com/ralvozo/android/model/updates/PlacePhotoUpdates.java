package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.updates.PlacePhotoUpdatesRequest;

public class PlacePhotoUpdates extends PhotoUpdates<PlacePhotoUpdatesRequest> {
    public PlacePhotoUpdates(String id) {
        super(id);
    }

    @Override
    protected PlacePhotoUpdatesRequest makeRequest(int direction) {
        // No before cutoff or query is sent; pages are selected by id and offset alone.
        return (PlacePhotoUpdatesRequest) new PlacePhotoUpdatesRequest(getId(), getNextOffset())
            .putReferrer(mViewReferrer).get(this);
    }
}
