/*
 * Loads a single update by its id, optionally scoped to an event.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.SingleUpdateRequest;
import com.ralvozo.android.http.SingleUpdateResponse;
import com.ralvozo.android.util.StringUtils;

public class SingleUpdate extends BaseRequestModel<SingleUpdateRequest, SingleUpdateResponse> {

    private final String mUpdateId;
    private final String mEventId;

    public SingleUpdate(String updateId, String eventId) {
        mUpdateId = updateId;
        mEventId = eventId;
    }

    @Override
    protected SingleUpdateRequest makeRequest(int clearOffset) {
        SingleUpdateRequest singleUpdateRequest;

        // When StringUtils.isEmpty reports the event id empty, only the update id is sent.
        // Otherwise the request names both ids.
        if (StringUtils.isEmpty(mEventId)) {
            singleUpdateRequest = new SingleUpdateRequest(mUpdateId);
        } else {
            singleUpdateRequest = new SingleUpdateRequest(mUpdateId, mEventId);
        }

        // clearOffset is unused because one item is fetched. The referrer is attached and this
        // model is passed as the request's callback.
        return (SingleUpdateRequest) singleUpdateRequest.putReferrer(mViewReferrer).get(this);
    }

}
