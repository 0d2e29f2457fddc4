/*
 * Holds one page of venues parsed from the venues JSON array and sorts them once parsing finishes.
 */
package com.ralvozo.android.api.foursquare;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialVenue;

import java.util.ArrayList;
import java.util.Collections;

import org.codehaus.jackson.annotate.JsonProperty;

public class FoursquareVenuesResponse extends AbstractPagedResponse {

    @JsonProperty("venues")
    private ArrayList<SocialVenue> mVenues;

    public ArrayList<SocialVenue> getVenues() {
        return mVenues;
    }

    /**
     * The list is sorted in place with SocialVenue.comparator, so getVenues returns it sorted. A
     * missing array leaves the field null and skips the sort.
     */
    @Override
    public void doAfterParsing() {
        if (mVenues != null) {
            Collections.sort(mVenues, SocialVenue.comparator);
        }
    }
}
