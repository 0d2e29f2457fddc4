package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.Response;

/**
 * Bus event carrying one companion reply. Each Response names its event kind through
 * getEventClass(), so subscribers receive only the replies of the kind they listen for.
 */
public abstract class ResponseEvent<T extends Response> {

    private final T mResponse;

    protected ResponseEvent(T response) {
        mResponse = response;
    }

    public T getResponse() {
        return mResponse;
    }
}
