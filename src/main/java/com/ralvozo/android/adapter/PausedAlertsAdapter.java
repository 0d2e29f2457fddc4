/*
 * Lists friend alerts with a pause toggle for each user, and keeps each alert's paused flag, the
 * button's selected state and the server request in step on every tap. Whether the list counts as
 * empty depends on the current user's global friend-alert setting. confirmUnpause shows a dialog
 * that turns the global pause off and unpauses one alert.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.api.friendalerts.PauseAlertRequest;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.FriendAlert;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;

public class PausedAlertsAdapter extends BanjoArrayAdapter<FriendAlert> {

    public PausedAlertsAdapter(Context context, ArrayList<FriendAlert> items) {
        super(context, items);
    }

    @Override
    public boolean isEmpty() {
        // must check whether friend alerts are truly enabled
        boolean enabled = Me.get().isFriendAlertEnabled();
        // When friend alerts are disabled, this reports non-empty even with zero items, so a
        // hosting AdapterView keeps showing the list instead of its empty view.
        return enabled ? super.isEmpty() : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // inflate the view ifit's null
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.paused_user_list_item, null);
        }

        final FriendAlert alert = getItem(position);
        final SocialUser user = alert.getUser();

        SocialUserImage userImage = (SocialUserImage) convertView.findViewById(R.id.user_image);
        userImage.setUser(user);

        TextView userName = (TextView) convertView.findViewById(R.id.user_name);
        userName.setText(user.getName());

        final ImageView pauseButton = (ImageView) convertView.findViewById(R.id.pause_button);
        // The selected state mirrors isPaused, so a recycled button always shows the current
        // alert's state.
        pauseButton.setSelected(alert.isPaused());
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag is flipped first, and the selected state, the analytics value
                // ("off" when now paused, "on" otherwise) and the request all read the new value.
                alert.setPaused(!alert.isPaused());
                v.setSelected(alert.isPaused());
                BanjoAnalytics.tagEvent(getContext().getClass().getSimpleName(),
                        "Toggle Individual Friend Alert",
                        alert.isPaused() ? "off" : "on");
                PauseAlertRequest request = new PauseAlertRequest(alert.getUser(), alert.isPaused());
                request.post(null);
            }
        });

        return convertView;
    }

    /**
     * The adapter's context must be an AbstractActivity, because the cast throws
     * ClassCastException otherwise.
     */
    private void confirmUnpause(final FriendAlert alert) {
        ((AbstractActivity) getContext()).showConfirmationDialog(R.string.confirm_unpause,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Me.get().unpauseFriendAlerts();
                        // Only a paused alert is flipped and posted, so confirming on an alert
                        // that is already active sends no request for it.
                        if (alert.isPaused()) {
                            alert.setPaused(!alert.isPaused());
                            PauseAlertRequest request = new PauseAlertRequest(alert.getUser(),
                                    alert.isPaused());
                            request.post(null);
                        }

                        // Redraws the rows and rebuilds the options menu so they reflect the
                        // global unpause.
                        PausedAlertsAdapter.this.notifyDataSetChanged();
                        ((AbstractActivity) getContext()).invalidateOptionsMenu();
                    }
                });
    }
}
