/*
 * Builds the session-start request describing this client: environment, device type, UTC offset,
 * manufacturer, model, OS level and, when one exists, a push token. Posting clears the stored
 * session id first; SessionResponse stores the new one when the reply is parsed.
 */
package com.ralvozo.android.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.service.CloudMessagingProvider;
import com.ralvozo.android.util.DateTimeUtils;

import javax.inject.Inject;
import javax.inject.Named;

public class SessionRequest extends BaseRequest<SessionResponse> {

    @Named("device_type")
    @Inject
    String mDeviceType;

    @Inject
    CloudMessagingProvider mCloudMessagingProvider;

    public SessionRequest() {
        super("sessions");

        // Injection must happen before the params below because mDeviceType and
        // mCloudMessagingProvider are read right after; assumes the application context is a
        // BanjoApplication.
        Context context = BanjoApplication.getContext();
        ((BanjoApplication) context).inject(this);

        addParam("client_environment", context.getString(R.string.environment));
        addParam("client_type", mDeviceType);
        addParam("utc_offset", DateTimeUtils.getTimezoneOffset());
        addParam("manufacturer", android.os.Build.MANUFACTURER);
        addParam("model", Build.MODEL);
        // SDK_INT is sent as a string, e.g. 21 becomes "21".
        addParam("os_version", String.valueOf(Build.VERSION.SDK_INT));

        String registrationId = mCloudMessagingProvider.getRegistrationId(context);
        // push_token is left out when the registration id is null or empty.
        if (!TextUtils.isEmpty(registrationId)) {
            addParam("push_token", registrationId);
        }
    }

    @Override
    protected Class<SessionResponse> getResponseClass() {
        return SessionResponse.class;
    }

    @Override
    public <V extends BaseRequest> V post(OnResponseListener<SessionResponse> l) {
        // The old session id is cleared before the post starts; the new one is set by
        // SessionResponse on parse.
        Me.get().setSessionId(null);

        return super.post(l);
    }
}
