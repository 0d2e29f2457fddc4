/*
 * Addresses either one notification by id or the clear-all path, and reads the reply as a
 * StatusResponse.
 */
package com.ralvozo.android.http;

public class ClearNotificationRequest extends BaseRequest<StatusResponse> {

    public ClearNotificationRequest(String id) {
        super(String.format("notifications/%s", id));
    }

    public ClearNotificationRequest() {
        super("notifications/clear");
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
