/*
 * Calls the dashboard path; the reply is parsed into a DashboardResponse, which filters its tiles.
 */
package com.ralvozo.android.http;

public class DashboardRequest extends BaseRequest<DashboardResponse> {

    public DashboardRequest() {
        super("dashboard");
    }

    @Override
    protected Class<DashboardResponse> getResponseClass() {
        return DashboardResponse.class;
    }
}
