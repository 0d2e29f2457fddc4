/*
 * Radius choices labelled in miles. Each stores its distance converted to kilometres, so
 * getDistance returns kilometres.
 */
package com.ralvozo.android.model.enumeration;

import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.model.setting.SettingsSection;

public enum FriendNearbyRadiusImperial implements FriendNearbyRadius {
    QUARTER_MILE(R.string.quarter_mile, .25f),
    HALF_MILE(R.string.half_mile, .5f),
    ONE_MILE(R.string.one_mile, 1f),
    FIVE_MILE(R.string.five_mile, 5f),
    TEN_MILE(R.string.ten_mile, 10f),
    TWENTYFIVE_MILES(R.string.twentyfive_mile, 25f);

    public static final float KILOMETERS_PER_MILE = 1.60934f;

    private float mDistance;
    private final int mTitleId;

    private FriendNearbyRadiusImperial(int titleMile, float distance) {
        mTitleId = titleMile;
        // Example: QUARTER_MILE gives 1.60934 × 0.25 ≈ 0.402 kilometres.
        mDistance = KILOMETERS_PER_MILE * distance;
    }

    /**
     * There is no settings group and performClick does nothing, so these items supply only a title
     * and a distance.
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
