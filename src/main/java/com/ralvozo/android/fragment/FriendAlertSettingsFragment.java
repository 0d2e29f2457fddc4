/*
 * Supplies the friend-specific parts of the generic alert settings screen: adapter, layout, list
 * view, model, strings and the master on/off switch for friend alerts. Turning the switch records
 * an analytics tag, updates the local user state, then sends the new value to the server.
 * Per-friend changes arrive as Otto events and are written into both the full alert model and the
 * filtered model, if one exists, before the adapter redraws. On split-view layouts, a recreated
 * fragment relaunches its host activity so the friend alert settings page is shown again.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.os.Bundle;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.MyProfileActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.SettingsActivity;
import com.ralvozo.android.adapter.FriendAlertAdapter;
import com.ralvozo.android.event.AlertSettingUpdateEvent;
import com.ralvozo.android.http.FriendAlertsResponse;
import com.ralvozo.android.http.UserSettingsRequest;
import com.ralvozo.android.model.FriendAlerts;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.alert.FriendAlert;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.setting.NotificationSetting;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoListView;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FriendAlertSettingsFragment extends BaseAlertSettingsFragment<FriendAlerts, FriendAlert> {

    @InjectView(R.id.friend_alert_list)
    BanjoListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On split-view layouts, a restored instance reopens the hosting activity on the friend alert settings
        if (ResourceUtils.hasSplitView() && savedInstanceState != null) {
            // An "extra.type" of 1 opens NotificationsActivity. A string extra, set by the relaunch
            // below, keeps NotificationsActivity when that is the current host. Any other value,
            // including the missing default of -1, opens SettingsActivity.
            Class<?> clazz = getExtras().getInt("extra.type", -1) == 1 || (getExtras().get("extra.type") instanceof String
                    && getActivity() instanceof NotificationsActivity) ? NotificationsActivity.class : SettingsActivity.class;
            // CLEAR_TOP with SINGLE_TOP returns to the existing host instance and drops anything
            // above it. The setting name is passed as a string, and that string form is what the
            // type check above recognises on a later restore.
            new IntentBuilder(getActivity(), clazz).withString("extra.type",
                    NotificationSetting.FRIENDS_ALERT.name()).withFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).startActivity(getActivity());
        }
    }

    @Override
    protected FriendAlertAdapter createAdapter() {
        return new FriendAlertAdapter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_alert_settings;
    }

    @Override
    protected BanjoListView getListView() {
        return mListView;
    }

    @Override
    protected int getSearchHint() {
        return R.string.friend_search_hint;
    }

    @Override
    protected FriendAlerts createAlertModel() {
        return new FriendAlerts();
    }

    /**
     * Returns the accumulated alerts held by the model, while getLatestAlerts returns only those
     * from the most recent response.
     */
    @Override
    protected List getAllAlerts() {
        return getModel().getFriendAlerts();
    }

    @Override
    protected List<FriendAlert> getLatestAlerts() {
        return getModel().getLastResponse().getFriendAlerts();
    }

    @Override
    protected int getTitle() {
        return R.string.friend_alerts;
    }

    @Override
    protected boolean areAlertsEnabled() {
        // Reads the flag from the current user's stored settings, which setAlertsEnabled keeps in
        // step.
        return Me.get().getMeUser().getSettings().isFriendAlertNotificationsEnabled();
    }

    @Override
    protected void setAlertsEnabled(boolean enabled) {
        // The analytics value is "Resumed" when enabled is true and "Paused" when false.
        BanjoAnalytics.tag(getTagName(), "Friend Alerts Toggle", enabled ? "Resumed" : "Paused");
        // The local copy is updated before the server request, so areAlertsEnabled reflects the
        // change immediately without waiting for a reply.
        Me.get().setFriendAlertNotificationsEnabled(enabled);

        new UserSettingsRequest().putFriendAlertsEnabled(enabled).put();
    }

    @Override
    public String getTagName() {
        return "Friend Alerts Notification";
    }

    /**
     * Otto calls this when an AlertSettingUpdateEvent is posted while this fragment is registered
     * on the bus.
     */
    @Subscribe
    public void eventAlertSettingUpdate(AlertSettingUpdateEvent settingUpdateEvent) {
        BanjoNotification notification = settingUpdateEvent.getNotification();
        SocialUser user = settingUpdateEvent.getSocialUser();

        // With no user on the event, the user comes from the notification's update. If neither
        // source yields a user, the event changes nothing.
        if (user == null && notification != null) {
            SocialUpdate update = notification.getUpdate();
            user = (update == null ? null : update.getUser());
        }

        if (user != null) {
            // When a notification is present, its flag wins over the event's own flag. For
            // example, an event flag of true with a notification flag of false stores false.
            final boolean shouldAlert = notification == null ? settingUpdateEvent.shouldAlert() : notification.shouldAlert();

            updateAlerts(user, getAlertsModel(), shouldAlert);

            // The filtered model may be null, so it is updated only when present. This keeps a
            // filtered view consistent with the full list.
            final FriendAlerts friendAlerts = getFilterAlertsModel();
            if (friendAlerts != null) {
                updateAlerts(user, friendAlerts, shouldAlert);
            }

            // Both models are changed in place, so only a redraw of the base class's adapter is
            // needed.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans the list in order using SocialUser.equals and changes only the first matching alert. A
     * user with no alert in the list leaves it untouched.
     */
    private void updateAlerts(SocialUser socialUser, FriendAlerts alerts, boolean shouldAlert) {
        final List<FriendAlert> friendAlerts = alerts.getFriendAlerts();
        for (FriendAlert friendAlert : friendAlerts) {
            if (socialUser.equals(friendAlert.getSocialUser())) {
                friendAlert.setShouldAlert(shouldAlert);
                break;
            }
        }
    }

    @Override
    protected int getAlertHintMessage() {
        return R.string.friend_alerts_hint_bottom;
    }

    @Override
    protected int getAlertButtonText() {
        return R.string.invite_friends;
    }

    @Override
    protected Intent getMessageButtonIntent() {
        // With a split view, the invite layout opens inside MyProfileActivity; otherwise it opens
        // in a generic fragment host. The tag name is passed as the referrer.
        return new IntentBuilder(getActivity(), ResourceUtils.hasSplitView() ? MyProfileActivity.class : GenericFragmentActivity.class)
                .withLayoutId(R.layout.activity_friend_invite)
                .withReferrer(getTagName())
                .build();
    }

}
