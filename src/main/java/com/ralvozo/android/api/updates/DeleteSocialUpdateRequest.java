package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.StatusRequest;

public class DeleteSocialUpdateRequest extends StatusRequest {

    /**
     * Deletes one of the user's own updates; send it with delete().
     */
    public DeleteSocialUpdateRequest(String updateId) {
        mUrl = "updates/" + updateId;
    }
}
