/*
 * Parses a list of places and sorts it after parsing with SocialVenue.comparator.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.SocialVenue;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class FacebookPlacesResponse extends BaseResponse {

    @SerializedName("places")
    private List<SocialVenue> mPlaces;

    public List<SocialVenue> getPlaces() {
        return mPlaces;
    }

    @Override
    public void doAfterParsing(String responseContent) {
        // Sorts the parsed list in place; null or empty lists are skipped.
        if (CollectionUtils.isNotEmpty(mPlaces)) {
            Collections.sort(mPlaces, SocialVenue.comparator);
        }
    }
}
