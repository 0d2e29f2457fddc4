/*
 * Overrides the next offset with the server's "next_public_offset", which stays -1 when that key
 * is absent from the response.
 */
package com.ralvozo.android.http.updates;

import com.google.gson.annotations.SerializedName;

public class LatLngUpdatesResponse extends SocialUpdatesResponse {

    @SerializedName("next_public_offset")
    int mOffset = -1;

    @Override
    public int getNextOffset() {
        return mOffset;
    }
}
