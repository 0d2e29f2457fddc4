/*
 * Builds a paged request for the user's recent visits.
 */
package com.ralvozo.android.http;

public class RecentHistoryRequest extends BaseRequest<RecentHistoryResponse> {

    public RecentHistoryRequest(int offset) {
        super("recent_visits");
        setOffset(offset);
    }

    @Override
    protected Class<RecentHistoryResponse> getResponseClass() {
        return RecentHistoryResponse.class;
    }
}
