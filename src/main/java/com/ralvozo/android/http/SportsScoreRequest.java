/*
 * Requests a score from a URL the caller gives. In transformResponse, after the base
 * transformation, it attaches the SocialEvent it was built with to the parsed SportsScoreResponse.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.SocialEvent;

/**
 * Sports Score Request
 *
 */
public class SportsScoreRequest extends BaseRequest<SportsScoreResponse> {

    private final SocialEvent mEvent;

    public SportsScoreRequest(String url, SocialEvent event) {
        super(url);
        mEvent = event;
    }

    @Override
    protected Class getResponseClass() {
        return SportsScoreResponse.class;
    }

    @Override
    protected void transformResponse(SportsScoreResponse response) {
        super.transformResponse(response);
        response.setEvent(mEvent);
    }
}
