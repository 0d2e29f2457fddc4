/*
 * Shows the settings layout; on layouts without a split view it pops the top support back-stack
 * entry when created. On split-view layouts, each new intent is read for an "extra.type" naming a
 * NotificationSetting. For friend or event alerts, the matching settings fragment is opened in the
 * detail container through GenericFragmentActivity.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.EventAlertSettingsFragment;
import com.ralvozo.android.fragment.FriendAlertSettingsFragment;
import com.ralvozo.android.model.setting.NotificationSetting;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (!ResourceUtils.hasSplitView()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Detail restoring applies only on split view, where the detail container is present.
        if (ResourceUtils.hasSplitView()) {
            restoreDetailHierarchy(intent);
        }
    }

    private void restoreDetailHierarchy(Intent intent) {
        // A missing or unknown type matches neither branch, so nothing is started.
        String settingType = intent.getStringExtra("extra.type");
        if (NotificationSetting.FRIENDS_ALERT.name().equals(settingType)) {
            // The fragment is added to the back stack with no transition, and this screen's tag is
            // recorded as the referrer.
            new IntentBuilder(this, GenericFragmentActivity.class)
                .withFragment(FriendAlertSettingsFragment.class, "fragment.tag.friend.alert",
                    R.id.detail_container)
                .addToBackstack()
                .disableTransition()
                .withReferrer(getTagName())
                .start(this);
        } else if (NotificationSetting.EVENTS_ALERT.name().equals(settingType)) {
            new IntentBuilder(this, GenericFragmentActivity.class)
                .withFragment(EventAlertSettingsFragment.class, "fragment.tag.event.alert.setting",
                    R.id.detail_container)
                .addToBackstack()
                .disableTransition()
                .withReferrer(getTagName())
                .start(this);
        }
    }
}
