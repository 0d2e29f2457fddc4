/*
 * Base request whose reply is parsed as a StatusResponse. Subclasses call the no-argument
 * constructor, then set mUrl and their parameters.
 */
package com.ralvozo.android.api;

public class StatusRequest extends AbstractRequest<StatusResponse> {

    public StatusRequest() {
        super();
    }

    public StatusRequest(String url) {
        super(url);
    }

    @Override
    public Class<StatusResponse> getEntityType() {
        return StatusResponse.class;
    }
}
