/*
 * Sends profile changes to users/me as named user[...] parameters and expects a StatusResponse
 * back.
 */
package com.ralvozo.android.api.users;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.StatusResponse;

import java.io.File;

public class UpdateMeRequest extends AbstractRequest<StatusResponse> {

    public UpdateMeRequest(String name, String email, String description, File image, String url) {
        mUrl = "users/me";

        // An empty or null name sets no user[name] parameter at all.
        if (!TextUtils.isEmpty(name)) {
            setParameter("user[name]", name);
        }

        // Description, email and url are set every time, even when null or empty.
        setParameter("user[description]", description);
        setParameter("user[email]", email);
        setParameter("user[url]", url);

        // The image parameter is added only when a file is given, with the File itself as the
        // value.
        if (image != null) {
            setParameter("user[image]", image);
        }
    }

    @Override
    public Class<StatusResponse> getEntityType() {
        return StatusResponse.class;
    }

}
