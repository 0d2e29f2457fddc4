/*
 * Sends the token to the devices path as push_token; a null token is dropped by addParam.
 */
package com.ralvozo.android.http;

/**
 * Registers the device's push token.
 */
public class DeviceRequest extends BaseRequest<StatusResponse> {

    public DeviceRequest(String registrationId) {
        super("devices");
        addParam("push_token", registrationId);
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
