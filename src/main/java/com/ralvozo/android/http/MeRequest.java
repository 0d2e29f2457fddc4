/*
 * Fetches the current user from users/me into a MeResponse.
 */
package com.ralvozo.android.http;

public class MeRequest extends BaseRequest<MeResponse> {

    public MeRequest() {
        super("users/me");
    }

    @Override
    protected Class<MeResponse> getResponseClass() {
        return MeResponse.class;
    }
}
