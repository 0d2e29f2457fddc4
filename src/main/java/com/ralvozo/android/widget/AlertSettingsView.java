/*
 * Settings panel with four alert switches and a friend-alert distance picker, all backed by the
 * current user's settings in Me. init inflates the layout, copies Me's values into the switches
 * and the radius label, and hands each switch this listener with a fixed id. A toggle is applied
 * to Me and the screen at once and then posted as a UserAlertSettingsRequest. If that request
 * fails, the switch is flipped back and a per-switch Runnable copies the switch state back into
 * Me. The radius picker only updates Me and the label.
 */
package com.ralvozo.android.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.api.UserAlertSettingsRequest;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventAlertSettingChanged;
import com.ralvozo.android.model.DistanceOptionMap;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.LinkedHashMap;
import java.util.Set;

public class AlertSettingsView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Distance options keyed by radius. getSelectedDistanceIndex expects the keys in ascending
     * insertion order, and the dialog relies on keys and labels sharing that order.
     */
    private LinkedHashMap<Double, String> mDistanceOptionMap;
    private BanjoSwitch mFriendNearbySwitch;
    private BanjoSwitch mFriendJoinSwitch;
    private BanjoSwitch mEventStartedSwitch;
    private BanjoSwitch mChatMessageSwitch;
    private View mDistanceRadiusContainer;
    private TextView mDistanceRadiusText;
    private TextView mPauseAlertHeader;

    /**
     * onCheckedChanged matches the button's getId against these constants; a button reporting any
     * other id takes none of its branches.
     */
    private final int mFriendNearbySwitchId = 100;
    private final int mFriendJoinSwitchId = 200;
    private final int mEventStartedSwitchId = 300;
    private final int mChatMessageSwitchId = 400;

    public AlertSettingsView(Context context) {
        super(context);
        init(context);
    }

    public AlertSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AlertSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_alert_settings, this);

        mDistanceOptionMap = new DistanceOptionMap();

        mFriendNearbySwitch = (BanjoSwitch) findViewById(R.id.friend_nearby_switch);
        mFriendJoinSwitch = (BanjoSwitch) findViewById(R.id.friend_join_switch);
        mEventStartedSwitch = (BanjoSwitch) findViewById(R.id.event_started_switch);
        mChatMessageSwitch = (BanjoSwitch) findViewById(R.id.chat_message_switch);
        mDistanceRadiusContainer = findViewById(R.id.distance_radius_container);
        mDistanceRadiusText = (TextView) findViewById(R.id.distance_radius_text);
        mPauseAlertHeader = (TextView) findViewById(R.id.pause_alerts_header);

        mDistanceRadiusContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showDistanceDialog();
            }
        });

        renderDistanceRadius();

        // The radius row and pause header are shown only while nearby-friend alerts are on;
        // onCheckedChanged and the failure Runnable keep them in step.
        mDistanceRadiusContainer.setVisibility(Me.get().isFriendAlertEnabled() ? VISIBLE : GONE);
        mPauseAlertHeader.setVisibility(Me.get().isFriendAlertEnabled() ? View.VISIBLE : View.GONE);

        mFriendNearbySwitch.setSwitchChecked(Me.get().isFriendAlertEnabled());
        mFriendJoinSwitch.setSwitchChecked(Me.get().isFriendJoinAlertEnabled());
        mEventStartedSwitch.setSwitchChecked(Me.get().isEventAlertEnabled());
        mChatMessageSwitch.setSwitchChecked(Me.get().isChatAlertEnabled());

        // Checked states are taken from Me before each switch is handed this listener and the id
        // that onCheckedChanged switches on.
        mFriendNearbySwitch.initView(this, mFriendNearbySwitchId);
        mFriendJoinSwitch.initView(this, mFriendJoinSwitchId);
        mEventStartedSwitch.initView(this, mEventStartedSwitchId);
        mChatMessageSwitch.initView(this, mChatMessageSwitchId);

    }

    private void renderDistanceRadius() {
        int selectedIndex = getSelectedDistanceIndex();

        String[] strings = mDistanceOptionMap.values().toArray(new String[0]);
        // selectedIndex is already at most size - 1, so the label is the one for the largest
        // option not above the stored radius.
        String text = strings[Math.min(selectedIndex, strings.length)];
        mDistanceRadiusText.setText(text);
    }

    /**
     * Walks the keys in order and keeps the position of the last one not above the user's radius,
     * stopping at the first larger key. With keys 1, 5, 10 and radius 7 the result is 1; a radius
     * below the first key gives 0.
     */
    private int getSelectedDistanceIndex() {
        int index = 0;
        int i = 0;

        Set<Double> distances = mDistanceOptionMap.keySet();
        for (double distance : distances) {
            if (Me.get().getFriendAlertRadius() >= distance) {
                index = i;
                i++;
            } else {
                break;
            }
        }
        return index;
    }

    private void showDistanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.radius_selector_title);
        String[] strings = mDistanceOptionMap.values().toArray(new String[0]);
        builder.setSingleChoiceItems(strings, getSelectedDistanceIndex(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // keySet and values of a LinkedHashMap iterate in the same order, so the
                        // label position which is also the position of its radius.
                        Double[] doubles = mDistanceOptionMap.keySet().toArray(new Double[0]);
                        Me.get().setFriendAlertRadius(doubles[which]);
                        renderDistanceRadius();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // A disabled switch is ignored. Disabling it here drops repeated toggles until the request
        // callback calls setSwitchEnabled(true) on the matching switch.
        if (!buttonView.isEnabled()) {
            return;
        } else {
            buttonView.setEnabled(false);
        }

        final CompoundButton banjoSwitch = buttonView;
        String event = "";
        switch (banjoSwitch.getId()) {
            case mFriendNearbySwitchId:
                event = "Toggle Friend Alerts";
                // The row, header, Me and EventAlertSettingChanged listeners see the new value
                // before the server answers; the Runnable reapplies whatever the switch shows
                // after a failed request reverts it.
                mDistanceRadiusContainer.setVisibility(isChecked ? VISIBLE : GONE);
                mPauseAlertHeader.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                Me.get().setFriendAlertEnabled(isChecked);
                BusProvider.post(new EventAlertSettingChanged(isChecked));
                makeAlertSettingRequest(mFriendNearbySwitch, "friend_alert_notifications", isChecked, new Runnable() {
                    @Override
                    public void run() {
                        Me.get().setFriendAlertEnabled(mFriendNearbySwitch.isChecked());
                        mDistanceRadiusContainer
                                .setVisibility(mFriendNearbySwitch.isChecked() ? VISIBLE : GONE);
                        mPauseAlertHeader
                                .setVisibility(mFriendNearbySwitch.isChecked() ? View.VISIBLE : View.GONE);
                        BusProvider.post(new EventAlertSettingChanged(mFriendNearbySwitch
                                .isChecked()));
                    }
                });
                break;
            case mFriendJoinSwitchId:
                event = "Toggle Friend Join Alerts";
                Me.get().setFriendJoinAlertEnabled(isChecked);
                makeAlertSettingRequest(mFriendJoinSwitch, "friend_join_alert_notifications", isChecked, new Runnable() {
                    @Override
                    public void run() {
                        Me.get().setFriendJoinAlertEnabled(mFriendJoinSwitch.isChecked());
                    }
                });
                break;
            case mEventStartedSwitchId:
                event = "Toggle Event Alerts";
                Me.get().setEventAlertEnabled(isChecked);
                makeAlertSettingRequest(mEventStartedSwitch, "event_notifications", isChecked, new Runnable() {
                    @Override
                    public void run() {
                        Me.get().setEventAlertEnabled(mEventStartedSwitch.isChecked());
                    }
                });
                break;
            case mChatMessageSwitchId:
                event = "Toggle Chat Alerts";
                Me.get().setChatAlertEnabled(isChecked);
                makeAlertSettingRequest(mChatMessageSwitch, "chat_notifications", isChecked, new Runnable() {
                    @Override
                    public void run() {
                        Me.get().setChatAlertEnabled(mChatMessageSwitch.isChecked());
                    }
                });
                break;
        }

        // The analytics label is the hosting Context's class name with the action and its new
        // state, e.g. Toggle Chat Alerts with on.
        BanjoAnalytics.tagEvent(getContext().getClass().getSimpleName(), event, isChecked
                ? "on" : "off");
    }

    private void makeAlertSettingRequest(final BanjoSwitch banjoSwitch, final String key, final boolean value,
            final Runnable runnable) {
        UserAlertSettingsRequest request = new UserAlertSettingsRequest(key, value);
        request.post(new AbstractRequest.RequestCallback<StatusResponse>() {

            @Override
            public void onRequestComplete(StatusResponse result, Exception exception) {
                // Failure means no result, or a status other than 204 that is also not marked
                // successful; a 204 counts as success even if isSuccess is false.
                if (result == null || (result.getStatus() != 204 && !result.isSuccess())) {
                    // The checked listener is cleared while the switch is set back to !value and
                    // restored afterwards, so the revert is not handled as a new toggle and sends
                    // no second request.
                    banjoSwitch.setCheckedListener(null);
                    banjoSwitch.setSwitchChecked(!value);
                    banjoSwitch.setCheckedListener(AlertSettingsView.this);

                    // Runs after the revert so it reads the restored state: a failed turn-on
                    // leaves the switch off and writes false back to Me.
                    runnable.run();

                    // The hosting Context is expected to be an AbstractActivity; no error is shown
                    // while it is finishing.
                    if (getContext() != null && !((AbstractActivity) getContext()).isFinishing()) {
                        ((AbstractActivity) getContext()).showNetworkError();
                    }
                }
                // Runs on success and failure alike, ending the lock set in onCheckedChanged.
                banjoSwitch.setSwitchEnabled(true);
            }
        });
    }
}
