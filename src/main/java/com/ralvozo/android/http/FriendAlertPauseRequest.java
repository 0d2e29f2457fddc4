package com.ralvozo.android.http;

/**
 * Request that sets a friend alert to activate/inactive.
 */
public class FriendAlertPauseRequest extends BaseRequest<StatusResponse> {

    /**
     * The path ends in "/pause" when pause is true, otherwise "/resume".
     */
    public FriendAlertPauseRequest(String id, boolean pause) {
        super("friend_alerts/" + id + (pause ? "/pause" : "/resume"));
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
