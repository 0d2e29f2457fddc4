/*
 * Main and help settings rows, each holding its section, a title resource and a URL resource. Rows
 * with a URL use the shared performClick to show that page in a web view. Rows with URL id 0
 * override performClick to open their own screen or dialog. getSettingItem and getHelpItems choose
 * which rows each list shows and in what order. Logout goes through a confirmation dialog first.
 */
package com.ralvozo.android.model.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericSplitViewFragmentActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.fragment.EventAlertSettingsFragment;
import com.ralvozo.android.fragment.LocationSettingsFragment;
import com.ralvozo.android.fragment.NotificationSettingsFragment;
import com.ralvozo.android.fragment.PrivacySettingsFragment;
import com.ralvozo.android.fragment.WearSettingsFragment;
import com.ralvozo.android.fragment.WebViewFragment;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.LogoutProvider;
import com.ralvozo.android.util.StringUtils;

import java.util.List;

public enum Setting implements SettingsItem {

    /**
     * FAQ, FEEDBACK, PRIVACY_POLICY and TERMS_OF_USE have no body and fall back to the shared web
     * view click. They must keep a real URL resource.
     */
    FAQ(SettingsSection.HELP, R.string.faqs, R.string.faq_url),
    FEEDBACK(SettingsSection.HELP, R.string.feedback, R.string.feedback_url),
    /**
     * URL id 0 is never read, since this row overrides performClick.
     */
    JOIN_BETA(SettingsSection.HELP, R.string.join_beta, 0) {

        @Override
        public void performClick(final FragmentActivity context, String tagName) {
            // Asks first, and only OK leaves the app. The negative button has no listener, so it
            // just closes the dialog.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.banjo_beta)
                    .setMessage(R.string.banjo_beta_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent browserIntent =
                                    new Intent(Intent.ACTION_VIEW).setData(Uri.parse(context.getString(R.string.gplus_community_url)));

                            // Prefer the Google+ app when it can handle the link
                            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(browserIntent, 0);
                            if (CollectionUtils.isNotEmpty(activities)) {
                                // Any resolving activity from that package pins the intent to it.
                                // With no match the intent stays unpinned, and whatever app
                                // handles the link may open it.
                                for (ResolveInfo info : activities) {
                                    if (info.activityInfo != null &&
                                            StringUtils.contains(info.activityInfo.packageName, "com.google.android.apps.plus")) {
                                        browserIntent.setPackage("com.google.android.apps.plus");
                                    }
                                }
                            }

                            // The intent starts whether or not it was pinned, and then the dialog
                            // is dismissed.
                            context.startActivity(browserIntent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.viralhook_never, null)
                    .show();
        }
    },
    NOTIFICATION_SETTINGS(SettingsSection.PRIVACY, R.string.notification_settings, 0) {

        @Override
        public void performClick(FragmentActivity context, String tagName) {
            final int layoutId;
            // When the config turns friend alerts off, only the event alert screen is shown. This
            // affects both the layout here and the fragment class below.
            if (BanjoConfigurationsProvider.get().getConfig().isFriendAlertDisabled()) {
                layoutId = R.layout.activity_event_alert_settings;
            } else {
                layoutId = R.layout.activity_notification_settings;
            }
            // Same type rule as the notification rows: 1 from the notifications screen, otherwise
            // the incoming "extra.type" or 0.
            int type = context instanceof NotificationsActivity ?
                    1 : context.getIntent().getIntExtra("extra.type", 0);

            // The config is read a second time, and both reads must agree for the layout and the
            // fragment to match.
            Class clazz = BanjoConfigurationsProvider.get().getConfig().isFriendAlertDisabled() ?
                    EventAlertSettingsFragment.class : NotificationSettingsFragment.class;
            new IntentBuilder(context, GenericSplitViewFragmentActivity.class)
                    .withLayoutId(layoutId)
                    .withFragment(clazz, R.id.detail_container)
                    .withInt("extra.type", type)
                    .withReferrer(tagName)
                    .start(context);
        }
    },
    LOCATION_SERVICE(SettingsSection.PRIVACY, R.string.location_services, 0) {

        @Override
        public void performClick(FragmentActivity context, String tagName) {
            // Each privacy row opens one fragment in the split view activity, each with its own
            // layout.
            new IntentBuilder(context, GenericSplitViewFragmentActivity.class)
                    .withLayoutId(R.layout.activity_location_settings)
                    .withFragment(LocationSettingsFragment.class, R.id.detail_container)
                    .withReferrer(tagName)
                    .start(context);
        }

    },
    PRIVACY_SETTINGS(SettingsSection.PRIVACY, R.string.privacy_settings, 0) {

        @Override
        public void performClick(FragmentActivity context, String tagName) {
            new IntentBuilder(context, GenericSplitViewFragmentActivity.class)
                    .withLayoutId(R.layout.activity_privacy_settings)
                    .withFragment(PrivacySettingsFragment.class, R.id.detail_container)
                    .withReferrer(tagName)
                    .start(context);
        }
    },
    ANDROID_WEAR(SettingsSection.PRIVACY, R.string.android_wear, 0) {
        @Override
        public void performClick(FragmentActivity context, String tagName) {
            new IntentBuilder(context, GenericSplitViewFragmentActivity.class)
                    .withLayoutId(R.layout.activity_wear_settings)
                    .withFragment(WearSettingsFragment.class, R.id.detail_container)
                    .withReferrer(tagName)
                    .start(context);
        }
    },
    PRIVACY_POLICY(SettingsSection.LEGAL, R.string.privacy_policy, R.string.privacy_policy_url),
    TERMS_OF_USE(SettingsSection.LEGAL, R.string.terms_of_use, R.string.terms_of_use_url),
    /**
     * Logs out only after the user confirms in showLogoutDialog.
     */
    LOGOUT(SettingsSection.LEGAL, R.string.log_out, 0) {

        @Override
        public void performClick(FragmentActivity context, String tagName) {
            showLogoutDialog(context, tagName);
        }
    };

    private final SettingsSection mGroup;
    private final int mTitleId;
    /**
     * Zero for rows that override performClick; only the shared click reads it.
     */
    private int mUrlId;

    /**
     * Every row passes all three values, and rows with their own action pass URL id 0.
     */
    Setting(SettingsSection group, int titleId, int urlId) {
        mGroup = group;
        mTitleId = titleId;
        mUrlId = urlId;
    }

    @Override
    public SettingsSection getGroup() {
        return mGroup;
    }

    @Override
    public int getTitleId() {
        return mTitleId;
    }

    @Override
    public void performClick(FragmentActivity context, String tagName) {
        // Builds the page info from the URL and title strings and attaches this row through
        // putSerializable. Both ids must be real string resources, because getString throws on an
        // unknown id such as 0.
        WebViewInfo webViewInfo = new WebViewInfo(context.getString(mUrlId), context.getString(mTitleId)).putSerializable(this);
        new IntentBuilder(context, WebViewActivity.class)
                .withParcelable("extra.web.view.info", webViewInfo)
                .withReferrer(tagName)
                .withFragment(WebViewFragment.class, R.id.detail_container)
                .start(context);
    }

    /**
     * Display order of the main settings list. A new array is built on each call, so a caller may
     * change it. ANDROID_WEAR can still be dropped later by SettingsUtils when the config disables
     * wear.
     */
    public static Setting[] getSettingItem(){
        Setting[] configs = {
                NOTIFICATION_SETTINGS,
                LOCATION_SERVICE,
                PRIVACY_SETTINGS,
                ANDROID_WEAR,
                PRIVACY_POLICY,
                TERMS_OF_USE,
                LOGOUT
        };
        return configs;
    }

    /**
     * Rows for the help list, in display order; all three share the HELP section.
     */
    public static Setting[] getHelpItems(){
        Setting[] configs = {
                FAQ,
                FEEDBACK,
                JOIN_BETA,
        };
        return configs;
    }

    /**
     * Cancel only closes the dialog, while OK hands the context and referrer tag to
     * LogoutProvider.
     */
    private static void showLogoutDialog(final Context context, final String tagName) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.logout_confirm)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new LogoutProvider().logout(context, tagName);
                        }
                    })
                    .show();
        }
}
