/*
 * A settings row that lets the user mute alerts for one social event. render shows the event image
 * and name and sets the mute box from the global event-notification setting and the notification's
 * own flag. It then installs a listener that sends each toggle through the inherited
 * handleEventAlert together with the adapter. If the request fails, the notification's flag is set
 * back and the row is rendered again.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.CompoundButton;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.EventAlertAdapter;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.StringUtils;

public class EventAlertListItem extends BaseAlertListItem {

    private EventAlertAdapter mAdapter;

    public EventAlertListItem(Context context, EventAlertAdapter adapter) {
        super(context);
        mAdapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_event_alert_setting;
    }

    @Override
    public void render(final BanjoNotification notification) {
        final SocialEvent event = notification.getEvent();

        // A non-empty notification image takes precedence over the general event image.
        String url = event.getImageUrl();
        String notificationImageUrl = event.getNotificationImageUrl();
        if (StringUtils.isNotEmpty(notificationImageUrl)) {
            url = notificationImageUrl;
        }
        // A failed load shows error_user, and the loaded image is cropped to a circle.
        ImageLoader.load(url, ImageLoader.ImageType.ICON).error(R.drawable.error_user).transform(new CropCircleTransformation()).into(mEventImage);
        mTitle.setTextOptions(event.getNameOptions());

        // The box reads as muted if event notifications are off globally or this notification
        // should not alert. When they are off globally, the box is also disabled, so it shows as
        // checked and cannot be clicked.
        setMuteChecked(!Me.get().getSettings().isEventNotificationsEnabled() || !notification.shouldAlert());
        mMuteCheckBox.setEnabled(Me.get().getSettings().isEventNotificationsEnabled());

        mMuteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isPaused) {
                // While the inherited setCheckListener flag is true, check changes do not send
                // anything.
                if (!setCheckListener) {
                    OnResponseListener<StatusResponse> listener = new OnResponseListener<StatusResponse>() {
                        // Success needs no action, because the box already shows the chosen state.
                        @Override
                        public void onResponseSuccess(StatusResponse response) {
                            // Do nothing for success
                        }

                        @Override
                        public void onResponseError(StatusResponse response) {
                            // On error, shouldAlert is set to isPaused, the opposite of what the
                            // toggle asked for, and render redraws the box in that restored state.
                            notification.setShouldAlert(isPaused);
                            render(notification);
                        }
                    };
                    handleEventAlert(isPaused, listener, notification, mAdapter);
                }
            }
        });
    }
}
