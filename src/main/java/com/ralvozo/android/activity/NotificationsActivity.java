/*
 * Drawer screen for notification settings. On split-view layouts it builds its settings fragments
 * in the detail container by routing fragment launches through IntentBuilder. onCreate first
 * pushes a root list, which is event alerts alone when friend alerts are disabled in the config
 * and the general notification list otherwise. It then pushes a sub-list chosen by the launching
 * intent's extra.type. onNewIntent repeats only the sub-list step. Single-pane layouts skip all of
 * this.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.EventAlertSettingsFragment;
import com.ralvozo.android.fragment.FriendAlertSettingsFragment;
import com.ralvozo.android.fragment.NotificationSettingsFragment;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.model.setting.NotificationSetting;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;

public class NotificationsActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        //with a split view, rebuild the hierarchy, pushing sub-lists on the detail container
        //otherwise, just pop the fragment currently on the back stack
        if (ResourceUtils.hasSplitView()) {
            //here we're going to mimic the flow of an intent w/in the view
            Class clazz;
            // For example, with friend alerts disabled the root is EventAlertSettingsFragment
            // itself rather than the list that would lead to it.
            if (BanjoConfigurationsProvider.get().getConfig().isFriendAlertDisabled()) {
                clazz = EventAlertSettingsFragment.class;
            }
            else {
                clazz = NotificationSettingsFragment.class;
            }
            // The root is started without addToBackstack, while the sub-lists pushed by
            // restoreDetailHierarchy are added to the back stack.
            new IntentBuilder(this, GenericFragmentActivity.class)
                    .withFragment(clazz, "fragment.tag.notifications.setting", R.id.detail_container)
                    .withInt("extra.type", 1)
                    .disableTransition()
                    .withReferrer(getTagName())
                    .start(this);
            // Runs after the root is started so any sub-list is placed on top of it.
            restoreDetailHierarchy(getIntent());
        }
        else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (ResourceUtils.hasSplitView()) {
            restoreDetailHierarchy(intent);
        }
    }

    private void restoreDetailHierarchy(Intent intent) {
        // Read as a string holding a NotificationSetting constant name, such as FRIENDS_ALERT. A
        // null value or any other value pushes nothing.
        String type = intent.getStringExtra("extra.type");

        // Calling equals on the constant's name keeps a null type from throwing.
        if (NotificationSetting.FRIENDS_ALERT.name().equals(type)) {
            new IntentBuilder(this, GenericFragmentActivity.class)
                    .withFragment(FriendAlertSettingsFragment.class, "fragment.tag.friend.alert", R.id.detail_container)
                    .addToBackstack()
                    .disableTransition()
                    .withReferrer(getTagName())
                    .start(this);
        }
        else if (NotificationSetting.EVENTS_ALERT.name().equals(type)) {
            new IntentBuilder(this, GenericFragmentActivity.class)
                    .withFragment(EventAlertSettingsFragment.class, "fragment.tag.event.alert.setting", R.id.detail_container)
                    .addToBackstack()
                    .disableTransition()
                    .withReferrer(getTagName())
                    .start(this);
        }
    }

    @Override
    protected void onDrawerOpened(View drawerView) {

    }

    @Override
    protected void onDrawerClosed(View drawerView) {

    }

    @Override
    public MainDrawerItem getCurrentDrawerItem() {
        return MainDrawerItem.NOTIFICATIONS;
    }

    @Override
    public String getTagName() {
        return "Notifications View";
    }

}
