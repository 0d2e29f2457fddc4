/*
 * Lists notification settings, logs each tap to analytics and then lets the tapped setting act on
 * it. On a split-view screen, a restored instance whose host is a GenericFragmentActivity finishes
 * that host. The title is set only on non-split screens outside NotificationsActivity and
 * SettingsActivity. NotificationsFragment passes SOURCE_NOTIFICATIONS as the extra.type value when
 * it opens this screen.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.SettingsActivity;
import com.ralvozo.android.adapter.NotificationSettingsAdapter;
import com.ralvozo.android.model.setting.NotificationSetting;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoListView;

public class NotificationSettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final int SOURCE_SETTINGS = 0;
    public static final int SOURCE_NOTIFICATIONS = 1;

    @InjectView(R.id.list)
    BanjoListView mListView;

    private NotificationSettingsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null saved state means the host is being recreated. The host is finished only when
        // all three conditions hold: restored, split view, and a GenericFragmentActivity host.
        if (savedInstanceState != null && ResourceUtils.hasSplitView()
                && getActivity() instanceof GenericFragmentActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new NotificationSettingsAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Split-view screens and the two named host activities are skipped here, so this fragment
        // sets no title in those cases.
        if (!ResourceUtils.hasSplitView() && !(getActivity() instanceof NotificationsActivity)
                && !(getActivity() instanceof SettingsActivity)) {

            setTitle(R.string.notification_settings);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification_settings;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The setting is looked up by raw list position. Its name() labels the analytics event,
        // and performClick receives the screen's tag name.
        NotificationSetting setting = mAdapter.getItemAtPosition(i);

        BanjoAnalytics.tag(getTagName(), "Click", setting.name());
        setting.performClick(getActivity(), getTagName());
    }

    @Override
    public String getTagName() {
        return "Notification Settings";
    }
}
