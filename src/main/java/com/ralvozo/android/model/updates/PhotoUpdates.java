/*
 * Holds the id used by the event and place photo feeds; subclasses build their requests from it
 * while the parent model accumulates items from each PhotoUpdatesResponse.
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.updates.PhotoUpdatesResponse;

/**
 * Abstract class for requesting all photo updates
 */
public abstract class PhotoUpdates<T extends BaseRequest<PhotoUpdatesResponse>> extends
    SocialUpdatesRequestModel<T, PhotoUpdatesResponse> {

    private String mId;

    public PhotoUpdates(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public PhotoUpdatesResponse getLastResponse() {
        return super.getLastResponse();
    }
}
