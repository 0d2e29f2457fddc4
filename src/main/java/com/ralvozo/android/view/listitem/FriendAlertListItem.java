/*
 * A settings row that lets the user mute alerts from one friend. render shows the friend's image
 * and name and sets the mute box from the global friend-alert setting and the alert's own flag. A
 * toggle updates the alert, posts an AlertSettingUpdateEvent on the bus, updates the Notifications
 * store and sends a FriendAlertPauseRequest. If the request fails, each change is reverted and the
 * row is rendered again.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.event.AlertSettingUpdateEvent;
import com.ralvozo.android.http.FriendAlertPauseRequest;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.alert.FriendAlert;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.UserImageView;

public class FriendAlertListItem extends BaseListItem<FriendAlert> {

    @InjectView(R.id.banjo_user_image)
    UserImageView mUserImage;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.mute_checkbox)
    CheckBox mMuteCheckBox;

    public FriendAlertListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_friend_alert_setting;
    }

    @Override
    public void render(final FriendAlert friendAlert) {
        final SocialUser user = friendAlert.getSocialUser();
        mUserImage.loadUserImage(user);
        mTitle.setText(user.getName());
        // The listener is removed before setChecked, so setting the state of a reused row does not
        // fire the old listener and send a request.
        mMuteCheckBox.setOnCheckedChangeListener(null);
        // Checked means muted. The box is checked when friend alerts are off globally or this
        // alert should not alert, and it is disabled when they are off globally.
        mMuteCheckBox.setChecked(!Me.get().getSettings().isFriendAlertNotificationsEnabled()
                || !friendAlert.shouldAlert());
        mMuteCheckBox.setEnabled(Me.get().getSettings().isFriendAlertNotificationsEnabled());
        mMuteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                BanjoAnalytics.tag(mTagName, "Friend Alert Toggle", isChecked ? "Paused" : "Resumed");

                // Local state changes before the request is sent, so the bus listeners and the
                // Notifications store see the new value at once.
                friendAlert.setShouldAlert(!isChecked);
                SocialUser socialUser = friendAlert.getSocialUser();
                BusProvider.post(new AlertSettingUpdateEvent(socialUser, friendAlert.shouldAlert()));
                Notifications.get().setFriendNotificationShouldAlert(socialUser.getId(), friendAlert.shouldAlert());

                // user is the friend captured when render ran. isChecked true asks to pause
                // alerts, and false asks to resume them.
                FriendAlertPauseRequest request = new FriendAlertPauseRequest(user.getId(), isChecked);
                request.post(new OnResponseListener<StatusResponse>() {
                    @Override
                    public void onResponseSuccess(StatusResponse response) {
                        // do nothing on response success
                    }

                    @Override
                    public void onResponseError(StatusResponse response) {
                        // The revert sets shouldAlert to isChecked, the inverse of the !isChecked
                        // applied above. A failed pause with isChecked true therefore restores
                        // shouldAlert to true.
                        friendAlert.setShouldAlert(isChecked);
                        SocialUser restoredUser = friendAlert.getSocialUser();
                        BusProvider.post(new AlertSettingUpdateEvent(restoredUser, friendAlert.shouldAlert()));
                        Notifications.get().setFriendNotificationShouldAlert(restoredUser.getId(), friendAlert.shouldAlert());
                        // render detaches the listener before resetting the box, so this redraw
                        // does not start another request.
                        render(friendAlert);
                    }
                });
            }
        });
    }
}
