/*
 * A list header row labelled as the current location. Tapping it either reports that location is
 * off or opens the place feed for the device location. Its GeoProvider is injected in the
 * constructor through the application object before any click can happen.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.location.GeoUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.PlaceSearchListItem;

import javax.inject.Inject;

public class CurrentLocationHeader extends PlaceSearchListItem {

    @Inject
    GeoProvider mGeoProvider;

    public CurrentLocationHeader(Context context) {
        super(context);

        ((BanjoApplication) BanjoApplication.getContext()).inject(this);

        // mTitle and mInfoContainer come from PlaceSearchListItem's constructor, so they are
        // usable only after super(context).
        mTitle.setText(R.string.current_location);
        mTitle.setTextColor(getResources().getColor(R.color.text_blue));

        // This row only shows the title, so the info area is hidden.
        mInfoContainer.setVisibility(GONE);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                BanjoAnalytics.tag(mTagName, "Action", "Current Location");

                // The check runs on each click, so turning location on later takes effect without
                // rebuilding the header.
                if (!mGeoProvider.isLocationEnabled()) {
                    GeoUtils.showLocationError();
                } else {
                    new IntentBuilder(getContext(), PlaceFeedActivity.class)
                            .withReferrer(mTagName)
                            .startActivity(getContext());
                }
            }
        });
    }
}
