/*
 * List row for the friend-nearby alert radius setting. The constructor injects the radius list and
 * builds the spinner adapter from it. render reads the current radius from Me's user settings,
 * selects the matching spinner entry and installs a listener that saves a new choice locally and
 * on the server. getSelectedDistanceIndex maps a stored radius to a spinner position.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.FriendNearbyRadiusSpinnerAdapter;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.UserSettingsRequest;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.enumeration.FriendNearbyRadius;
import com.ralvozo.android.model.enumeration.FriendNearbyRadiusImperial;
import com.ralvozo.android.model.node.MeSettings;
import com.ralvozo.android.model.setting.NotificationSetting;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.List;

import javax.inject.Inject;

/**
 * Renders a friend nearby setting.
 */
public class FriendNearbySettingListItem extends BaseListItem<NotificationSetting> {

    @InjectView(R.id.distance_radius_spinner)
    Spinner mRadiusSpinner;

    @Inject
    List<FriendNearbyRadius> mFriendNearbyRadius;

    public FriendNearbySettingListItem(Context context) {
        super(context);
        ((BanjoApplication) BanjoApplication.getContext()).inject(this);
        mRadiusSpinner.setAdapter(new FriendNearbyRadiusSpinnerAdapter(getContext(), mFriendNearbyRadius));
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_nearby_setting;
    }

    @Override
    public void render(NotificationSetting notificationSetting) {
        // The NotificationSetting argument is not read; the radius comes from the stored user
        // settings.
        MeSettings settings = Me.get().getMeUser().getSettings();
        // A one-element array lets the anonymous listener below update the captured radius, which
        // a plain local variable could not.
        final float[] friendAlertRadius = {settings.getFriendAlertRadius()};
        // The selection is set without animation. The radius is tracked from render time so that a
        // spinner callback reporting the current value is ignored below.
        mRadiusSpinner.setSelection(getSelectedDistanceIndex(friendAlertRadius[0]), false);
        mRadiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is read as an ordinal of FriendNearbyRadiusImperial, so the spinner
                // entries must follow that enum's order.
                float selectedDistance = FriendNearbyRadiusImperial.values()[i].getDistance();
                // Only a choice that differs from the last known radius is tagged,
                // stored locally and sent to the server.
                if (friendAlertRadius[0] != selectedDistance) {
                    friendAlertRadius[0] = selectedDistance;
                    BanjoAnalytics.tag(mTagName, "Distance Selected", String.valueOf(selectedDistance));
                    Me.get().setFriendAlertRadius(selectedDistance);
                    new UserSettingsRequest()
                            .putFriendAlertRadius(selectedDistance)
                            .put(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Returns the ordinal of the first FriendNearbyRadiusImperial constant whose distance is at
     * least alertRadius, scanning in declaration order, and 0 when the radius exceeds every
     * distance. With distances 1, 5 and 10 in that order, a radius of 3 gives 1, a radius of 5
     * gives 1 and a radius of 20 gives 0.
     */
    private int getSelectedDistanceIndex(double alertRadius) {
        for (FriendNearbyRadiusImperial radius : FriendNearbyRadiusImperial.values()) {
            if (alertRadius <= radius.getDistance()) {
                return radius.ordinal();
            }
        }

        return 0;
    }

}
