/*
 * Holds one page of places parsed from the places JSON array and sorts them once parsing finishes.
 */
package com.ralvozo.android.api.facebook;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialVenue;

import java.util.ArrayList;
import java.util.Collections;

import org.codehaus.jackson.annotate.JsonProperty;

public class FacebookPlacesResponse extends AbstractPagedResponse {

    @JsonProperty("places")
    private ArrayList<SocialVenue> mPlaces;

    public ArrayList<SocialVenue> getPlaces() {
        return mPlaces;
    }

    /**
     * The list is sorted in place with SocialVenue.comparator, so getPlaces returns it already
     * sorted. A missing places array leaves the field null and skips the sort.
     */
    @Override
    public void doAfterParsing() {
        if (mPlaces != null) {
            Collections.sort(mPlaces, SocialVenue.comparator);
        }
    }
}
