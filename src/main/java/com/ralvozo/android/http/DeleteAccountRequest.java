/*
 * Addresses one account under users/me/accounts by its guid and reads the reply as a
 * StatusResponse.
 */
package com.ralvozo.android.http;

public class DeleteAccountRequest extends BaseRequest<StatusResponse> {

    public DeleteAccountRequest(String guid) {
        super("users/me/accounts/" + guid);
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
