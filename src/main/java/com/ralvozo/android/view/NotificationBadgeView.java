/*
 * Shows the notification badge count and opens NotificationsActivity when the badge is tapped. The
 * constructor inflates the layout and injects both widgets. updateBadge reads the count from the
 * Notifications singleton. @Subscribe lets an Otto bus the view is registered with deliver
 * NotificationBadgeUpdateEvent to onBadgeUpdate, which refreshes the badge.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.event.NotificationBadgeUpdateEvent;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.util.IntentBuilder;
import com.squareup.otto.Subscribe;

public class NotificationBadgeView extends FrameLayout {

    @InjectView(R.id.badge_container)
    View mBadgeContainer;

    @InjectView(R.id.badge)
    TextView mBadgeView;

    public NotificationBadgeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // inflate must come before ButterKnife.inject, because injection looks up the ids among
        // the children added here.
        inflate(context, R.layout.view_notification_badge, this);
        ButterKnife.inject(this);

        // Only the container is clickable, and the referrer string labels this launch of
        // NotificationsActivity.
        mBadgeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentBuilder(getContext(), NotificationsActivity.class)
                        .withReferrer("Notification Badge View")
                        .startActivity(getContext());
            }
        });
    }

    @Subscribe
    public void onBadgeUpdate(NotificationBadgeUpdateEvent event) {
        updateBadge();
    }

    public void updateBadge() {
        final int BADGE_UPPER_LIMIT = 99;

        int numNotifications = Notifications.get().getBadgeCount();

        // The displayed count is capped at 99, so a count of 150 shows "99". A count of zero or
        // less hides the container with INVISIBLE, which keeps its space so the surrounding layout
        // does not shift.
        if (numNotifications > 0) {
            if (numNotifications > BADGE_UPPER_LIMIT) {
                numNotifications = BADGE_UPPER_LIMIT;
            }

            mBadgeView.setText(String.valueOf(numNotifications));
            mBadgeContainer.setVisibility(View.VISIBLE);
        } else {
            mBadgeContainer.setVisibility(View.INVISIBLE);
        }
    }
}
