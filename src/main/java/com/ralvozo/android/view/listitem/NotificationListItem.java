/*
 * List row for a BanjoNotification. render picks the title, image and mute box from the
 * notification's update, event or web resource, in that priority, and styles viewed and unviewed
 * notifications differently. Toggling the mute box applies the change locally at once and sends it
 * to the server. A failed request puts the previous alert state back and renders the row again.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.NotificationsAdapter;
import com.ralvozo.android.event.AlertSettingUpdateEvent;
import com.ralvozo.android.http.FriendAlertPauseRequest;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.WebResource;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.UserImageView;

import org.apache.commons.lang3.ArrayUtils;

public class NotificationListItem extends BaseAlertListItem {

    @InjectView(R.id.user_image_container)
    UserImageView mUserImage;

    @InjectView(R.id.subtitle)
    TextView mSubtitle;

    @InjectView(R.id.time)
    TextView mTime;

    /**
     * The owning adapter, refreshed by the mute handler after a friend's alert state changes.
     */
    private final NotificationsAdapter mAdapter;


    public NotificationListItem(Context context, NotificationsAdapter adapter) {
        super(context);
        setForeground(getResources().getDrawable(R.drawable.foreground_social_update));
        mAdapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_notification;
    }

    @Override
    public void render(final BanjoNotification notification) {
        // The mute box is shown by default and hidden below only for web resources and for
        // notifications with none of the three sources.
        mMuteCheckBox.setVisibility(VISIBLE);

        int defaultImageResId = R.drawable.error_image;
        String imageUrl = notification.getImageUrl();

        String[] title = null;
        boolean isUserActive = false;
        final SocialUpdate update = notification.getUpdate();
        SocialEvent event = notification.getEvent();
        WebResource webResource = notification.getWebResource();
        // Only updates mark the user as active and use the user fallback image; for events, a
        // non-empty notification image URL replaces the notification's own image URL.
        if (update != null) {
            title = new String[]{update.getUser().getName()};
            isUserActive = update.getUser().isActive();
            defaultImageResId = R.drawable.error_user;
        } else if (event != null) {
            title = event.getNameOptions();
            String notificationImageUrl = event.getNotificationImageUrl();
            if(StringUtils.isNotEmpty(notificationImageUrl)) {
                imageUrl = notificationImageUrl;
            }
        } else if (webResource != null) {
            title = new String[]{webResource.getTitle()};
            mMuteCheckBox.setVisibility(GONE);
        } else {
            mMuteCheckBox.setVisibility(GONE);
        }

        // With no source, title stays null and the title view is hidden.
        if (ArrayUtils.isNotEmpty(title)) {
            mTitle.setVisibility(VISIBLE);
            mTitle.setTextOptions(title);
        } else {
            mTitle.setVisibility(GONE);
        }

        mUserImage.load(isUserActive, imageUrl, defaultImageResId);
        mSubtitle.setText(notification.getText());
        String timeString = DateTimeUtils.getRelativeToNowString(notification.getCreatedAt().getTime());
        mTime.setText(timeString);
        // Checked means muted, the inverse of shouldAlert. When this runs, any listener attached
        // by an earlier render is still registered; the new one replaces it next.
        setMuteChecked(!notification.shouldAlert());

        // event is not final, so this copy is what the anonymous listener can capture.
        final SocialEvent finalEvent = event;
        mMuteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (!setCheckListener) {
                    final OnResponseListener<StatusResponse> listener = new OnResponseListener<StatusResponse>() {
                        @Override
                        public void onResponseSuccess(StatusResponse response) {

                        }

                        @Override
                        public void onResponseError(StatusResponse response) {
                            // On failure the notification goes back to shouldAlert equal to
                            // isChecked, the value it had before the toggle, and render redraws
                            // the mute box from it. For example, checking the box sets shouldAlert
                            // to false and sends a pause request with true; if that fails,
                            // shouldAlert returns to true and the box is unchecked again.
                            notification.setShouldAlert(isChecked);
                            if (update != null) {
                                Notifications.get().setFriendNotificationShouldAlert(update.getUser().getId(), isChecked);
                                BusProvider.post(new AlertSettingUpdateEvent(notification));
                            }
                            render(notification);
                        }
                    };

                    // An update takes priority over an event, so a notification carrying both is
                    // treated as a friend alert. The new state is applied locally before the
                    // request, so success needs no further work.
                    if (update != null) {
                        BanjoAnalytics.tag(mTagName, AnalyticsEvent.getKeyType("Pause friend alert"), String.valueOf(isChecked));

                        notification.setShouldAlert(!isChecked);

                        // The per-user alert setting in Notifications is keyed by the friend's
                        // user id and set to the same value as the notification.
                        Notifications.get().setFriendNotificationShouldAlert(update.getUser().getId(), notification.shouldAlert());
                        mAdapter.notifyDataSetChanged();
                        new FriendAlertPauseRequest(update.getUser().getId(), isChecked).post(listener);
                        BusProvider.post(new AlertSettingUpdateEvent(notification));
                    } else if (finalEvent != null) {
                        handleEventAlert(isChecked, listener, notification, mAdapter);
                    }
                }
            }
        });

        // Both branches set the background and all three text colors, so a row rendered again
        // doesn't keep the other style.
        if (notification.isViewed()) {
            setBackgroundResource(R.drawable.background_list_item);
            mTitle.setTextColor(getResources().getColor(R.color.text_dark_gray));
            mSubtitle.setTextColor(getResources().getColor(R.color.text_dark_gray));
            mTime.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            setBackgroundResource(R.drawable.background_notification_item);
            mTitle.setTextColor(Color.BLACK);
            mSubtitle.setTextColor(Color.BLACK);
            mTime.setTextColor(Color.BLACK);
        }
    }
}
