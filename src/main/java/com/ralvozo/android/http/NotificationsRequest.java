/*
 * Builds a paged notifications request that always sends clear as false.
 */
package com.ralvozo.android.http;

public class NotificationsRequest extends BaseRequest<NotificationsResponse> {

    public NotificationsRequest(int offset) {
        super("notifications");

        // don't clear our notifications
        addParam("clear", false);

        // Offset selects the page.
        setOffset(offset);
    }

    @Override
    protected Class<NotificationsResponse> getResponseClass() {
        return NotificationsResponse.class;
    }
}
