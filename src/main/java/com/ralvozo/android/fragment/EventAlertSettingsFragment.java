/*
 * Supplies the event-specific parts of an alert settings screen to BaseAlertSettingsFragment:
 * layout, list view, EventAlerts model, adapter, strings, and the global switch for event
 * notifications. When an AlertSettingUpdateEvent arrives on the Otto bus, the updated event's
 * category choices are copied into every category with the same id across the loaded alerts, in
 * both the full and the filtered model, and the list is redrawn. On split-view layouts a recreated
 * instance relaunches NotificationsActivity or SettingsActivity with an events-alert type string.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.os.Bundle;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.SettingsActivity;
import com.ralvozo.android.adapter.EventAlertAdapter;
import com.ralvozo.android.event.AlertSettingUpdateEvent;
import com.ralvozo.android.http.UserSettingsRequest;
import com.ralvozo.android.model.EventAlerts;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.model.setting.NotificationSetting;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoListView;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class EventAlertSettingsFragment extends BaseAlertSettingsFragment<EventAlerts, BanjoNotification> {

    @InjectView(R.id.event_alert_list)
    BanjoListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This relaunch runs only on split-view layouts, and only when the fragment is recreated
        // from saved state.
        if (ResourceUtils.hasSplitView()) {
            if (savedInstanceState != null) {
                Class c;

                // The same extra is read twice: as an int, which gives -1 when it is missing or
                // not an int, and as a raw object to detect the string form.
                int type = getExtras().getInt("extra.type", -1);
                Object typeExtra = getExtras().get("extra.type");

                // Type 1 picks NotificationsActivity. A string extra, set by the relaunch below,
                // keeps NotificationsActivity when that is the current host. Any other value,
                // including a missing extra (-1), picks SettingsActivity.
                if (type == 1 || (typeExtra instanceof String && getActivity() instanceof NotificationsActivity)) {
                    c = NotificationsActivity.class;
                } else {
                    c = SettingsActivity.class;
                }

                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and
                // finishes those above it instead of stacking a new copy.
                new IntentBuilder(getActivity(), c)
                    .withString("extra.type", NotificationSetting.EVENTS_ALERT.name())
                    .withFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .startActivity(getActivity());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_alert_settings;
    }

    @Override
    protected BanjoListView getListView() {
        return mListView;
    }

    @Override
    protected EventAlerts createAlertModel() {
        return new EventAlerts();
    }

    @Override
    protected int getSearchHint() {
        return R.string.event_search_hint;
    }

    @Override
    protected List getAllAlerts() {
        return getModel().getEventAlerts();
    }

    @Override
    protected List<BanjoNotification> getLatestAlerts() {
        // Only the alerts from the most recent response, unlike getAllAlerts, which returns the
        // model's full list.
        return getModel().getLastResponse().getAlerts();
    }

    @Override
    protected EventAlertAdapter createAdapter() {
        return new EventAlertAdapter(this);
    }

    @Override
    public String getTagName() {
        return "Event Alerts Notification";
    }

    @Override
    protected int getTitle() {
        return R.string.event_alerts;
    }

    @Override
    protected boolean areAlertsEnabled() {
        return Me.get().getMeUser().getSettings().isEventNotificationsEnabled();
    }

    @Override
    protected void setAlertsEnabled(boolean enabled) {
        // The analytics label is Resumed or Paused to match the toggle; the local user state is
        // updated before the change is sent with UserSettingsRequest.
        BanjoAnalytics.tag(getTagName(), "Event Alerts Toggle", enabled ? "Resumed" : "Paused");

        Me.get().setEventNotificationsEnabled(enabled);
        new UserSettingsRequest().putEventAlertsEnabled(enabled).put();
    }

    @Subscribe
    public void eventAlertSettingUpdate(AlertSettingUpdateEvent settingUpdateEvent) {
        // Iterate through the users configurable categories (for whatever event was updated) and
        // map by id
        SocialEvent event = (settingUpdateEvent.getNotification() == null)? null : settingUpdateEvent.getNotification().getEvent();
        List<CategoryAlert> categories = (event == null)? null : event.getConfigurableCategories();

        if (!CollectionUtils.isEmpty(categories)) {
            // Indexes the updated categories by id so updateAlerts can look each one up.
            Map<String, CategoryAlert> categoryMap = CollectionUtils.addToMap(new CollectionUtils.Function<CategoryAlert, String>() {
                @Override
                public String apply(CategoryAlert categoryAlert) {
                    return categoryAlert.getId();
                }
            }, categories);

            EventAlerts alertsModel = getAlertsModel();
            updateAlerts(categoryMap, alertsModel);

            // The filtered model is updated too when present, so the full and the filtered lists
            // both show the new setting.
            EventAlerts filterAlertsModel = getFilterAlertsModel();

            if (filterAlertsModel != null) {
                updateAlerts(categoryMap, filterAlertsModel);
            }

            // mAdapter comes from the base class; redrawing it shows the changed category flags.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For each loaded alert, any category of its event whose id is in categoryMap takes that
     * entry's shouldAlert value; e.g. if the map holds id "a" with alerts off, category "a" is
     * switched off under every event that has it.
     */
    private void updateAlerts(Map<String, CategoryAlert> categoryMap, EventAlerts alertsModel) {
        List<BanjoNotification> alerts = alertsModel.getEventAlerts();

        for (BanjoNotification notification : alerts) {
            SocialEvent event = notification.getEvent();
            List<CategoryAlert> eventCategories = (event == null)? null : event.getConfigurableCategories();

            if (CollectionUtils.isNotEmpty(eventCategories)) {
                for (CategoryAlert alert : eventCategories) {
                    CategoryAlert categoryAlert = categoryMap.get(alert.getId());

                    if (categoryAlert != null) {
                        alert.setAlert(categoryAlert.shouldAlert());
                    }
                }
            }
        }
    }

    @Override
    protected int getAlertHintMessage() {
        return R.string.event_alerts_hint_bottom;
    }

    @Override
    protected int getAlertButtonText() {
        return R.string.add_networks;
    }

    @Override
    protected Intent getMessageButtonIntent() {
        // Builds, but does not start, an intent that opens the add-network layout in
        // GenericFragmentActivity as a dialog, with this screen as referrer.
        return new IntentBuilder(getActivity(), GenericFragmentActivity.class)
            .withLayoutId(R.layout.activity_add_network)
            .withDialogMode()
            .withReferrer(getTagName())
            .build();
    }
}
