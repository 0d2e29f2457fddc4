/*
 * Radius choices labelled in kilometres. Distances are stored as given, unlike the mile-based
 * enum, which multiplies by KILOMETERS_PER_MILE.
 */
package com.ralvozo.android.model.enumeration;

import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.model.setting.SettingsSection;

public enum FriendNearbyRadiusMetric implements FriendNearbyRadius {
    QUARTER_MILE(R.string.half_km, .5f),
    HALF_MILE(R.string.one_km, 1f),
    ONE_MILE(R.string.three_km, 3f),
    FIVE_MILE(R.string.five_km, 5f),
    TEN_MILE(R.string.ten_km, 10f),
    TWENTYFIVE_MILE(R.string.twentyfive_km, 25f);

    private float mDistance;
    private final int mTitleId;

    private FriendNearbyRadiusMetric(int titleMile, float distance) {
        mTitleId = titleMile;
        // Example: QUARTER_MILE stores 0.5 unchanged, matching its half_km title.
        mDistance = distance;
    }

    /**
     * There is no settings group and performClick does nothing, so only the title and distance
     * matter.
     */
    public SettingsSection getGroup() {
        return null;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public void performClick(FragmentActivity activity, String name) {

    }

    public float getDistance() {
        return mDistance;
    }
}
