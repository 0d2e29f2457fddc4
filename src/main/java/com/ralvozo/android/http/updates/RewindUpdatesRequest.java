/*
 * Builds a rewind request on an event feed ("events/<id>/feed" with rewind=true), optionally
 * anchored and bounded by before and after values. These values are sent as given, without the
 * seconds conversion that other requests apply.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.http.BaseRequest;

public class RewindUpdatesRequest extends BaseRequest<FeedUpdatesResponse> {

    /**
     * -1 marks a bound that was never set. The values are also kept here so they can be copied
     * onto the response.
     */
    private double mBefore = -1;
    private double mAfter = -1;

    public RewindUpdatesRequest(final String eventId) {
        super("events/" + eventId + "/feed");

        addParam("rewind", true);
    }

    public RewindUpdatesRequest setAnchoredAt(final double anchoredAt) {
        addParam("anchored_at", anchoredAt);
        return this;
    }

    public RewindUpdatesRequest setBefore(final double before) {
        mBefore = before;
        addParam("before", before);
        return this;
    }

    public RewindUpdatesRequest setAfter(final double after) {
        mAfter = after;
        addParam("after", after);
        return this;
    }

    @Override
    protected Class<FeedUpdatesResponse> getResponseClass() {
        return FeedUpdatesResponse.class;
    }

    /**
     * Copies the request's bounds onto the parsed response, so anyone reading it can see which
     * window it covers, with -1 for a side that was not set.
     */
    @Override
    protected void transformResponse(final FeedUpdatesResponse response) {
        super.transformResponse(response);
        response.setBefore(mBefore);
        response.setAfter(mAfter);
    }

    public double getBefore() {
        return mBefore;
    }

    public double getAfter() {
        return mAfter;
    }
}
