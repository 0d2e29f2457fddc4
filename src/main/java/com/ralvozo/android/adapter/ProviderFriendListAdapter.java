/*
 * Lists a provider's friends with their image and name plus an action button for each row, whose
 * look depends on the current provider and the user's state. For the BANJO provider the button
 * opens a chat. For other providers it is hidden for invited or active users and shows an add icon
 * otherwise. The provider can be swapped later, which affects rows bound after the change.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.fragment.MyProfileFragment;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;

public class ProviderFriendListAdapter extends BanjoArrayAdapter<SocialUser> {

    private Provider mProvider;

    public ProviderFriendListAdapter(Context context, Provider provider, ArrayList<SocialUser> items) {
        super(context, items);

        mProvider = provider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // inflate the view ifit's null
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.provider_friend_list_item, null);
        }

        final SocialUser user = getItem(position);

        SocialUserImage userImage = (SocialUserImage) convertView.findViewById(R.id.user_image);
        userImage.setUser(user);

        TextView userName = (TextView) convertView.findViewById(R.id.user_name);
        userName.setText(user.getName());

        ImageView chatButton = (ImageView) convertView.findViewById(R.id.chat_button);
        // Each branch sets visibility explicitly, so a recycled row never keeps the previous row's
        // button visibility.
        if (mProvider == Provider.BANJO) {
            chatButton.setImageResource(R.drawable.icon_message);
            chatButton.setVisibility(View.VISIBLE);
            // The click listener captures this row's user, so a recycled view opens chat with the
            // user it currently shows.
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing outside an AbstractActivity. The event is always tagged
                    // under MyProfileFragment, whatever screen hosts the list.
                    if (getContext() instanceof AbstractActivity) {
                        BanjoAnalytics
                                .tagEvent(MyProfileFragment.class.getSimpleName(), "Banjo Friend Chat Click");
                        ((AbstractActivity) getContext()).startChatActivity(user);
                    }
                }
            });
        } else if (user.isInvited() || user.isActive()) {
            chatButton.setVisibility(View.GONE);
        } else {
            chatButton.setImageResource(R.drawable.icon_add);
            chatButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public Provider getProvider() {
        return mProvider;
    }

    /**
     * Changing the provider does not refresh existing rows by itself; it takes effect the next
     * time getView runs.
     */
    public void setProvider(Provider provider) {
        mProvider = provider;
    }
}
