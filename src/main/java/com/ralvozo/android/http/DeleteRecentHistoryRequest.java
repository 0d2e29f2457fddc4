package com.ralvozo.android.http;

/**
 * Both constructors use recent_visits, so an id of "clear" hits the clear-all path.
 */
public class DeleteRecentHistoryRequest extends BaseRequest<StatusResponse> {

    /**
     * Request to delete a recent history item.
     */
    public DeleteRecentHistoryRequest(String id) {
        super("recent_visits/" + id);
    }

    /**
     * Request to delete all recent history items.
     */
    public DeleteRecentHistoryRequest() {
        super("recent_visits/clear");
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
