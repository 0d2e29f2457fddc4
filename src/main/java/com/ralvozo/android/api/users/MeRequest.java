/*
 * Requests users/me and, through getEntityType, has the reply parsed into MeResponse.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractRequest;

public class MeRequest extends AbstractRequest<MeResponse> {

    public MeRequest() {
        mUrl = "users/me";
    }

    @Override
    public Class<MeResponse> getEntityType() {
        return MeResponse.class;
    }

}
