/*
 * Lists mutual friends, each row showing the user's image and name plus a button that reports that
 * row's user to a registered ConnectionsListener. The listener is held in one field and read when
 * the button is clicked, so it may be set after rows are bound.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;

public class MutualFriendsAdapter extends BanjoArrayAdapter<SocialUser> {

    private ConnectionsListener mListener;

    public MutualFriendsAdapter(Context context, ArrayList<SocialUser> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // inflate the view ifit's null
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.mutual_friend_list_item, null);
        }

        final SocialUser user = getItem(position);

        SocialUserImage userImage = (SocialUserImage) convertView.findViewById(R.id.user_image);
        userImage.setUser(user);

        TextView userName = (TextView) convertView.findViewById(R.id.user_name);
        userName.setText(user.getName());

        ViewGroup connectionsButton = (ViewGroup) convertView.findViewById(R.id.mutual_button_container);
        // A new click listener is attached on every bind so that it captures this row's user,
        // which matters when a recycled view is rebound to another user.
        connectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and no analytics event is tagged
                // either.
                if (mListener != null) {
                    BanjoAnalytics.tagEvent(getContext().getClass().getSimpleName(), "Common Connection Icon Click");
                    mListener.onConnectionsSelected(user);
                }
            }
        });

        return convertView;
    }

    public void setConnectionsListener(ConnectionsListener listener) {
        mListener = listener;
    }

    public interface ConnectionsListener {
        public void onConnectionsSelected(SocialUser user);
    }
}
