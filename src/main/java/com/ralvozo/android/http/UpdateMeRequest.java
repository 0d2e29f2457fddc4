/*
 * Builds a "users/me" profile update answered by a StatusResponse; the shorter constructor
 * delegates with no image.
 */
package com.ralvozo.android.http;

import android.text.TextUtils;

import java.io.File;

/**
 * Update Me Request
 * 
 */
public class UpdateMeRequest extends BaseRequest<StatusResponse> {

    public UpdateMeRequest(String name, String email, String description, String url) {
        this(name, email, description, url, null);
    }

    public UpdateMeRequest(String name, String email, String description, String url, File image) {
        super("users/me");
        // Only the name is skipped when empty; description, email and url are added whatever their
        // value.
        if (!TextUtils.isEmpty(name)) {
            addParam("user[name]", name);
        }
        addParam("user[description]", description);
        addParam("user[email]", email);
        addParam("user[url]", url);
        // The image is attached only if the file exists on disk; otherwise it is left out without
        // error.
        if (image != null && image.exists()) {
            addParam("user[image]", image);
        }
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
