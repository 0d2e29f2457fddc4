/*
 * Notification settings rows, each carrying its section, its title resource and its own click
 * action. The two alert rows open their settings fragment in a generic fragment activity. The
 * nearby-friends row does nothing when clicked.
 */
package com.ralvozo.android.model.setting;

import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.fragment.EventAlertSettingsFragment;
import com.ralvozo.android.fragment.FriendAlertSettingsFragment;
import com.ralvozo.android.util.IntentBuilder;

public enum NotificationSetting implements SettingsItem {

    /**
     * Title id 0 and an empty performClick, so this row has neither a title resource nor an
     * action.
     */
    FRIENDS_NEARBY(SettingsSection.FRIENDS, 0){
        @Override
        public void performClick(FragmentActivity context, String tagName) { }
    },
    FRIENDS_ALERT(SettingsSection.FRIENDS, R.string.friends_alerts_by_person) {
        @Override
        public void performClick(FragmentActivity context, String tagName) {
            // The type is 1 when opened from the notifications screen. Otherwise the caller's
            // "extra.type" is passed on, and it defaults to 0.
            int type = context instanceof NotificationsActivity ?
                    1 : context.getIntent().getIntExtra("extra.type", 0);
            // Adds the fragment to the back stack under its tag and records the tapping screen's
            // tag as the referrer.
            new IntentBuilder(context, GenericFragmentActivity.class)
                    .withLayoutId(R.layout.activity_friend_alert_settings)
                    .withInt("extra.type", type)
                    .withFragment(FriendAlertSettingsFragment.class, "fragment.tag.friend.alert", R.id.detail_container)
                    .addToBackstack()
                    .withReferrer(tagName)
                    .start(context);
        }
    },
    EVENTS_ALERT(SettingsSection.EVENTS, R.string.alerts_by_events) {
        @Override
        public void performClick(FragmentActivity context, String tagName) {
            int type = context instanceof NotificationsActivity ?
                    1 : context.getIntent().getIntExtra("extra.type", 0);
            // Same launch as the friend alerts row, with the event alert layout, fragment and tag.
            new IntentBuilder(context, GenericFragmentActivity.class)
                    .withLayoutId(R.layout.activity_event_alert_settings)
                    .withInt("extra.type", type)
                    .withFragment(EventAlertSettingsFragment.class, "fragment.tag.event.alert.setting", R.id.detail_container)
                    .addToBackstack()
                    .withReferrer(tagName)
                    .start(context);
        }
    };

    private final SettingsSection mGroup;
    private final int mTitleId;

    NotificationSetting(SettingsSection group, int titleId) {
        mGroup = group;
        mTitleId = titleId;
    }

    public SettingsSection getGroup() {
        return mGroup;
    }

    public int getTitleId() {
        return mTitleId;
    }

}
