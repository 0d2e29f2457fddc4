/*
 * Builds the settings list with one row per Setting, where each Setting carries a title, an
 * optional section header and optional activity and fragment classes. Phones get a fixed
 * five-entry subset, tablets get every Setting, and section headers are shown only on tablets.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.settings.AccountsSettingsActivity;
import com.ralvozo.android.activity.settings.BlockedUsersActivity;
import com.ralvozo.android.activity.settings.FeedbackActivity;
import com.ralvozo.android.activity.settings.PausedAlertsActivity;
import com.ralvozo.android.activity.settings.PrivacySettingsActivity;
import com.ralvozo.android.fragment.WebViewFragment;
import com.ralvozo.android.fragment.settings.AccountsSettingsFragment;
import com.ralvozo.android.fragment.settings.BlockedUsersFragment;
import com.ralvozo.android.fragment.settings.FeedbackFragment;
import com.ralvozo.android.fragment.settings.PausedAlertsFragment;
import com.ralvozo.android.fragment.settings.PrivacySettingsFragment;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.view.FeedSectionHeader;

import java.util.Arrays;

public class SettingsListAdapter extends BanjoArrayAdapter<SettingsListAdapter.Setting> {

    public SettingsListAdapter(Context context) {
        // getSettings is static, so it can supply the items before the superclass constructor
        // runs.
        super(context, Arrays.asList(getSettings()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.setting_list_item, null);
        }

        final Setting setting = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(setting.getTitleId());

        final FeedSectionHeader header = (FeedSectionHeader) convertView.findViewById(R.id.header);
        // The header is hidden first on every bind so that a recycled row which showed a header
        // does not keep it for a setting without one.
        header.setVisibility(View.GONE);

        // header is only for tablet
        DeviceUtils.runOnTablet(new Runnable() {
            @Override
            public void run() {
                // Only PRIVACY, GET_STARTED and LOGOUT have a non-zero header id, so only those
                // rows show a header.
                if (setting.hasHeader()) {
                    header.setColor(getContext().getResources().getColor(R.color.section_public));
                    header.setVisibility(View.VISIBLE);
                    header.setText(setting.getHeaderId());
                }
            }
        });

        return convertView;
    }

    public static Setting[] getSettings() {
        // Phones leave out GET_STARTED, FEEDBACK and FAQS. Tablets use values() in declaration
        // order, which is eight entries.
        return DeviceUtils.isTablet() ? Setting.values()
                : new Setting[]{
                        Setting.PRIVACY,
                        Setting.SOCIAL_NETWORKS,
                        Setting.BLOCKED_USERS,
                        Setting.PAUSED_ALERTS,
                        Setting.LOGOUT
                };
    }


    public enum Setting {
        /**
         * PRIVACY and GET_STARTED carry header ids, so on tablets their rows show the settings and
         * help headers.
         */
        PRIVACY(R.string.privacy, PrivacySettingsActivity.class, PrivacySettingsFragment.class, R.string.settings),
        SOCIAL_NETWORKS(R.string.social_networks, AccountsSettingsActivity.class, AccountsSettingsFragment.class),
        BLOCKED_USERS(R.string.blocked_users, BlockedUsersActivity.class, BlockedUsersFragment.class),
        PAUSED_ALERTS(R.string.paused_alerts, PausedAlertsActivity.class, PausedAlertsFragment.class),
        GET_STARTED(R.string.getting_started, WebViewActivity.class, WebViewFragment.class, R.string.help),
        FEEDBACK(R.string.feedback, FeedbackActivity.class, FeedbackFragment.class),
        FAQS(R.string.faqs, WebViewActivity.class, WebViewFragment.class),
        /**
         * LOGOUT has no activity or fragment class, so both getters return null for it, and its
         * header reuses the logout string.
         */
        LOGOUT(R.string.logout, R.string.logout);

        /**
         * A header id of 0 means no header, which is what hasHeader checks.
         */
        private int mTitleId;
        private int mHeaderId;

        private Class<?> mActivityClass;
        private Class<?> mFragmentClass;

        /**
         * The shorter constructors fill in null classes and a header id of 0 before delegating to
         * the four-argument constructor.
         */
        private Setting(int titleId) {
            this(titleId, 0);
        }

        private Setting(int titleId, int headerId) {
            this(titleId, null, null, headerId);
        }

        private Setting(int titleId, Class<?> activityClass, Class<?> fragmentClass) {
            this(titleId, activityClass, fragmentClass, 0);
        }

        private Setting(int titleId, Class<?> activityClass, Class<?> fragmentClass, int headerId) {
            mTitleId = titleId;
            mHeaderId = headerId;

            mActivityClass = activityClass;
            mFragmentClass = fragmentClass;
        }

        public int getTitleId() {
            return mTitleId;
        }

        public int getHeaderId() {
            return mHeaderId;
        }

        public Class<?> getActivityClass() {
            return mActivityClass;
        }

        public Class<?> getFragmentClass() {
            return mFragmentClass;
        }

        public boolean hasHeader() {
            return mHeaderId != 0;
        }
    }
}
