/*
 * Pages through one event's editorial posts using optional anchored_at, before and after
 * parameters.
 */
package com.ralvozo.android.http;

public class EditorialsRequest extends BaseRequest<EditorialsResponse> {

    /**
     * -1 means unset; an unset bound is never sent as a parameter but is still copied onto the
     * response.
     */
    private double mAfter = -1;
    private double mBefore = -1;

    public EditorialsRequest(String eventId) {
        super("events/" + eventId + "/editorial_posts");
    }

    public EditorialsRequest setAnchoredAt(double anchoredAt) {
        addParam("anchored_at", anchoredAt);
        return this;
    }

    public EditorialsRequest setBefore(double before) {
        // For example, a bound of 1500.25 is sent as "1500.25" by addParam's number formatting.
        mBefore = before;
        addParam("before", before);
        return this;
    }

    public EditorialsRequest setAfter(double after) {
        mAfter = after;
        addParam("after", after);
        return this;
    }

    @Override
    protected Class<EditorialsResponse> getResponseClass() {
        return EditorialsResponse.class;
    }

    @Override
    protected void transformResponse(EditorialsResponse response) {
        // Keeps the base offset copy, then adds the before and after bounds so the caller can page
        // from them.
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
