/*
 * Posts the given text under the feedback param and expects a status response.
 */
package com.ralvozo.android.http;

/**
 * Request that sends user feedback.
 */
public class FeedbackRequest extends BaseRequest<StatusResponse> {

    public FeedbackRequest(String feedBack) {
        super("feedback");
        addParam("feedback", feedBack);
    }

    /**
     * Tags the feedback with type=events; returns this for chaining.
     */
    public FeedbackRequest setTypeEvents() {
        addParam("type", "events");
        return this;
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
